package de.pridanex.core.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Conversions for field values of the DMS COBOL interfaces. Text fields are blank-padded and may
 * carry backslash escapes (\n, \r, \t; any other escaped char stands for itself); decimals use a
 * decimal comma.
 */
public final class CobolUtils {

	/**
	 * How an empty field is treated by {@link CobolUtils#trimAndUnescape(String, String, FieldCharakteristic)}.
	 */
	public enum FieldCharakteristic {
		/** empty becomes null */
		NULL,
		/** empty is an error */
		NON_EMPTY;
	}

	public static class TransformationException extends Exception {

		private static final long serialVersionUID = 1L;

		public TransformationException(String message) {
			super(message);
		}
	}

	private CobolUtils() {
	}

	public static String trimAndUnescape(String value) {
		if (value == null) {
			return null;
		}
		String s = value.trim();
		if (s.indexOf('\\') < 0) {
			return s;
		}
		StringBuilder buf = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c;
			}
			buf.append(c);
		}
		return buf.toString();
	}

	public static String trimAndUnescape(String field, String value, FieldCharakteristic characteristic) throws TransformationException {
		String s = trimAndUnescape(value);
		if (s == null || s.isEmpty()) {
			if (characteristic == FieldCharakteristic.NON_EMPTY) {
				throw new TransformationException("Das Feld '" + field + "' darf nicht leer sein");
			}
			return null;
		}
		return s;
	}

	public static BigDecimal decimalToBigDecimal(String value, BigDecimal defaultValue) throws ParseException {
		if (value == null || value.trim().isEmpty()) {
			return defaultValue;
		}
		String s = value.trim();
		ParsePosition pos = new ParsePosition(0);
		BigDecimal result = (BigDecimal) createFormat().parse(s, pos);
		if (result == null || pos.getIndex() != s.length()) {
			throw new ParseException("Keine gültige Dezimalzahl: " + value, pos.getErrorIndex() < 0 ? pos.getIndex() : pos.getErrorIndex());
		}
		return result;
	}

	public static String toString(BigDecimal value, String defaultValue) {
		return value == null ? defaultValue : value.toPlainString().replace('.', ',');
	}

	private static DecimalFormat createFormat() {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(',');
		symbols.setMinusSign('-');
		DecimalFormat format = new DecimalFormat("0.#", symbols);
		format.setGroupingUsed(false);
		format.setParseBigDecimal(true);
		return format;
	}
}
