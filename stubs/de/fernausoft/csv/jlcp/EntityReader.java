// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.csv.jlcp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import de.fernausoft.csv.driver.CSVReader;
import de.fernausoft.csv.driver.ValueFormatException;
import de.fernausoft.csv.driver.parser.ParserException;

/** Reads the beans row by row, see {@link CSVField} for the mapping. */
public class EntityReader {

	private final JLCPContext context;
	private final CSVReader reader;
	private final Map<String, SimpleDateFormat> dateFormats = new HashMap<>();
	private AbstractRowIntrospector rowIntrospector;

	EntityReader(JLCPContext context, CSVReader reader) throws CSVProcessingException {
		this.context = context;
		this.reader = reader;
		for (Field f : context.getFields()) {
			CSVField a = f.getAnnotation(CSVField.class);
			if (a.index().length == 0 && reader.getCSVMetaData().getColumnIndexFor(columnName(f, a)) < 0)
				throw new CSVProcessingException("Die Spalte '" + columnName(f, a) + "' fehlt in der Kopfzeile");
		}
	}

	private static String columnName(Field f, CSVField a) {
		return a.name().isEmpty() ? f.getName() : a.name();
	}

	public void setRowIntrospector(AbstractRowIntrospector rowIntrospector) {
		this.rowIntrospector = rowIntrospector;
	}

	/** the next bean, null at the end */
	public Object read() throws IOException, CSVProcessingException {
		try {
			if (!reader.next()) return null;
		} catch (ParserException e) {
			throw new CSVProcessingException(e.getLocalizedMessage(), e);
		}
		int rowType = rowIntrospector != null ? rowIntrospector.introspectRow(reader) : 1;
		Object bean;
		try {
			bean = context.getBeanClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new CSVProcessingException("Die Klasse " + context.getBeanClass().getName() + " konnte nicht instanziert werden", e);
		}
		for (Field f : context.getFields()) {
			CSVField a = f.getAnnotation(CSVField.class);
			int[] index = a.index();
			int column;
			if (index.length == 0) column = reader.getCSVMetaData().getColumnIndexFor(columnName(f, a));
			else if (index.length == 1) column = index[0];
			else column = rowType >= 1 && rowType <= index.length ? index[rowType - 1] : 0;
			if (column < 1 || column > reader.getColumnCount()) continue;
			try {
				Object value = convert(reader.getString(column), f.getType(), a.format());
				if (value != null) f.set(bean, value);
			} catch (ValueFormatException | IllegalAccessException | IllegalArgumentException | ParseException e) {
				throw new CSVProcessingException("Zeile " + getCurrentLineNumber() + ", Spalte " + column + " (" + f.getName() + "): "
						+ e.getLocalizedMessage(), e);
			}
		}
		return bean;
	}

	private Object convert(String raw, Class<?> type, String format) throws ParseException {
		if (type == String.class) return raw.isEmpty() ? null : raw;
		String v = raw.trim();
		if (v.isEmpty()) return null;
		if (type == Integer.class || type == int.class) return Integer.valueOf(v);
		if (type == Long.class || type == long.class) return Long.valueOf(v);
		if (type == Short.class || type == short.class) return Short.valueOf(v);
		if (type == Character.class || type == char.class) return v.charAt(0);
		if (type == Boolean.class || type == boolean.class)
			return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("j") || v.equalsIgnoreCase("y");
		if (type == BigDecimal.class) return new BigDecimal(v.replace(',', '.'));
		if (type == Double.class || type == double.class) return Double.valueOf(v.replace(',', '.'));
		if (type == Date.class) {
			if (v.matches("0+")) return null;
			SimpleDateFormat df = dateFormats.computeIfAbsent(format, SimpleDateFormat::new);
			df.setLenient(false);
			return df.parse(v);
		}
		throw new IllegalArgumentException("Nicht unterstützter Feldtyp " + type.getName());
	}

	/** 1-based line of the source where the current row starts */
	public int getCurrentLineNumber() {
		return reader.getLineNumber();
	}

	/** source text of the current row */
	public String getRAWDataRecord() {
		return reader.getRawRecord();
	}

	public void close() {
		reader.close();
	}
}
