package de.pridanex.core.service.manufacturer.ford.xfi.beans;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.utils.CobolUtils;
import de.pridanex.core.utils.CobolUtils.FieldCharakteristic;
import de.pridanex.core.utils.CobolUtils.TransformationException;
import de.pridanex.core.utils.DateUtils;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Objects;

/**
 * Liest die Felder einer Zeile der DMS-Dateien der XFI-Schnittstellen der Reihe nach: Satzart und
 * Datenfelder sind durch <code>|</code> getrennt, jedes Feld wird mit
 * {@link CobolUtils#trimAndUnescape(String, String, FieldCharakteristic)} gelesen. Leere Felder
 * ergeben <code>null</code> (bzw. 0 / <code>false</code>), sofern sie nicht Pflicht sind.
 * Datumswerte haben das Format <code>YYYYMMDD</code>, Zeitpunkte <code>YYYYMMDDHHMMSS</code>,
 * Beträge ein Komma als Dezimaltrenner, Kennzeichen <code>J</code>/<code>N</code>.
 */
public final class DMSFields {

	private final String[] values;

	private int col = 0;

	/**
	 * Zerlegt die Zeile und prüft Feldanzahl und Satzart.
	 *
	 * @param colCount Anzahl der Felder einschließlich Satzart
	 * @param expectedHeader die erwartete Satzart oder <code>null</code>, um jede zu akzeptieren
	 */
	public DMSFields(String line, int colCount, String expectedHeader) throws DMSFormatException {
		Objects.requireNonNull(line, "Die übermittelten Daten waren leer");
		values = line.split("\\|", -1);
		if (values.length != colCount) {
			throw new DMSFormatException(MessageFormat.format("Falsche Anzahl Datenfelder. Erwartet: {0}, Tatsächlich: {1}", colCount, values.length));
		}
		String header = string("HEADER", true);
		if (expectedHeader != null && !expectedHeader.equals(header)) {
			throw new DMSFormatException(MessageFormat.format("Falsche Datentypmarkierung. Erwartet: {0}, Tatsächlich: {1}", expectedHeader, header));
		}
	}

	public String string(String field, boolean required) throws DMSFormatException {
		try {
			return CobolUtils.trimAndUnescape(field, values[col++], required ? FieldCharakteristic.NON_EMPTY : FieldCharakteristic.NULL);
		} catch (TransformationException e) {
			throw new DMSFormatException(e);
		}
	}

	public Integer integer(String field, boolean required) throws DMSFormatException {
		String s = string(field, required);
		try {
			return s == null ? null : Integer.valueOf(s);
		} catch (NumberFormatException e) {
			throw new DMSFormatException("Inhalt von '" + field + "' war nicht numerisch: " + s, e);
		}
	}

	public double decimal(String field) throws DMSFormatException {
		String s = string(field, false);
		try {
			return CobolUtils.decimalToBigDecimal(s, BigDecimal.ZERO).doubleValue();
		} catch (ParseException e) {
			throw new DMSFormatException("Inhalt von '" + field + "' war keine Dezimalzahl: " + s, e);
		}
	}

	public boolean flag(String field) throws DMSFormatException {
		return "J".equalsIgnoreCase(string(field, false));
	}

	public LocalDate date(String field, boolean required) throws DMSFormatException {
		String s = string(field, required);
		try {
			return s == null ? null : LocalDate.parse(s, DateUtils.dateTimeFormatter_yyyyMMdd);
		} catch (DateTimeParseException e) {
			throw new DMSFormatException("Inhalt von '" + field + "' war kein Datum (YYYYMMDD): " + s, e);
		}
	}

	public LocalDateTime dateTime(String field, boolean required) throws DMSFormatException {
		String s = string(field, required);
		try {
			return s == null ? null : LocalDateTime.parse(s, DateUtils.dateTimeFormatter_yyyyMMddHHmmss);
		} catch (DateTimeParseException e) {
			throw new DMSFormatException("Inhalt von '" + field + "' war kein Zeitpunkt (YYYYMMDDHHMMSS): " + s, e);
		}
	}

	/**
	 * Liest den Namen einer Enum-Konstante; ein leeres Feld ergibt <code>defaultValue</code>.
	 */
	public <E extends Enum<E>> E enumValue(String field, Class<E> type, E defaultValue) throws DMSFormatException {
		String s = string(field, false);
		try {
			return s == null ? defaultValue : Enum.valueOf(type, s);
		} catch (IllegalArgumentException e) {
			throw new DMSFormatException("Unbekannter Wert in '" + field + "': " + s, e);
		}
	}
}
