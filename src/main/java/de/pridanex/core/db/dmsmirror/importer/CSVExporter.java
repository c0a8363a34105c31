package de.pridanex.core.db.dmsmirror.importer;

import de.fernausoft.csv.jlcp.CSVField;
import de.fernausoft.csv.jlcp.CSVProcessingException;
import de.fernausoft.csv.jlcp.JLCPContext;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Schreibt eine CSV-Bean als Datenzeile für die Update-Programme des DMS, in der Spaltenbelegung
 * ihrer {@link CSVField}-Annotationen (Zeilentyp 1) und im Format ihrer {@link JLCPContext}.
 */
class CSVExporter {

	static class ExportConfiguration {

		/**
		 * Leere Werte (null) werden als leeres Feld geschrieben und löschen damit das Feld im DMS.
		 * Ohne diese Einstellung wird eine Bean mit leeren Werten abgewiesen.
		 */
		public boolean handleEmptyValuesAsDataFieldEraser;

		/** Werte werden in das Anführungszeichen der Bean eingeschlossen */
		public boolean useDataFieldDelimitter;

		/** Zeichensatz der Datei */
		public String encoding = "ISO8859-1";
	}

	/**
	 * Schreibt die Bean als einzige Zeile in die Datei (eine vorhandene Datei wird überschrieben).
	 * Die Werte werden über die Getter der Bean gelesen.
	 */
	static void exportEntity(Object bean, File file, ExportConfiguration configuration)
			throws IOException, CSVProcessingException, InvocationTargetException, IllegalAccessException {
		JLCPContext context = JLCPContext.newInstance(bean.getClass());
		String[] values = new String[0];
		for (Field f : context.getFields()) {
			CSVField a = f.getAnnotation(CSVField.class);
			if (a.index().length == 0 || a.index()[0] < 1) {
				continue;
			}
			Object value;
			try {
				value = bean.getClass().getMethod("get" + Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1)).invoke(bean);
			} catch (NoSuchMethodException e) {
				throw new CSVProcessingException("Kein Getter für das Feld " + f.getName() + " in " + bean.getClass().getName(), e);
			}
			String text;
			if (value == null) {
				if (!configuration.handleEmptyValuesAsDataFieldEraser) {
					throw new CSVProcessingException("Das Feld " + f.getName() + " ist leer");
				}
				text = "";
			} else if (value instanceof Date) {
				text = new SimpleDateFormat(a.format()).format((Date) value);
			} else if (value instanceof BigDecimal) {
				text = ((BigDecimal) value).toPlainString().replace('.', ',');
			} else {
				text = value.toString();
			}
			if (configuration.useDataFieldDelimitter) {
				String q = String.valueOf(context.getQuote());
				text = q + text.replace(q, q + q) + q;
			}
			int column = a.index()[0];
			if (values.length < column) {
				String[] larger = new String[column];
				System.arraycopy(values, 0, larger, 0, values.length);
				values = larger;
			}
			values[column - 1] = text;
		}
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				line.append(context.getSeparator());
			}
			line.append(values[i] == null ? "" : values[i]);
		}
		try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), configuration.encoding)) {
			out.write(line.append("\r\n").toString());
		}
	}
}
