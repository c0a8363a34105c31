package de.pridanex.core.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Lesen typisierter Felder aus JSON-Objekten (z.B. den JSON-Exporten des DMS). Zahlen dürfen als
 * JSON-Zahl oder als Text stehen. Ein Feld fehlt, wenn es nicht vorhanden oder null ist; bei
 * Zahlen, Zeichen und Datumswerten auch, wenn es leer ist (Datumswerte: auch nur aus Nullen).
 * Die ...Primitive-Methoden verlangen das Feld immer.
 */
public final class GsonUtils {

	/**
	 * Behandlung eines fehlenden Feldes
	 */
	public enum FieldCharakteristic {
		/** fehlend ergibt null */
		NULL,
		/** fehlend oder der Zahlenwert 0 ergibt null */
		NULL_ZEROTONULL,
		/** fehlend ist ein Fehler */
		MANDATORY;
	}

	private GsonUtils() {
	}

	/** das Feld als Text; null, wenn es fehlt (Text leer und Textfeld=false) */
	private static String text(JsonObject o, String name, FieldCharakteristic c, boolean textField) throws GsonParameterException {
		JsonElement e = o.get(name);
		String s = null;
		if (e != null && !e.isJsonNull()) {
			if (!e.isJsonPrimitive()) {
				throw new GsonParameterException("Das Feld " + name + " ist kein einfacher Wert: " + e);
			}
			s = e.getAsString();
			if (!textField && s.trim().isEmpty()) {
				s = null;
			}
		}
		if (s == null && c == FieldCharakteristic.MANDATORY) {
			throw new GsonParameterException("Das Pflichtfeld " + name + " fehlt");
		}
		return s;
	}

	private static GsonParameterException invalid(String name, String value, Exception e) {
		return new GsonParameterException("Ungültiger Wert '" + value + "' im Feld " + name, e);
	}

	public static JsonObject getJsonObject(JsonObject o, String name, FieldCharakteristic c) throws GsonParameterException {
		JsonElement e = o.get(name);
		if (e == null || e.isJsonNull()) {
			if (c == FieldCharakteristic.MANDATORY) {
				throw new GsonParameterException("Das Pflichtfeld " + name + " fehlt");
			}
			return null;
		}
		if (!e.isJsonObject()) {
			throw new GsonParameterException("Das Feld " + name + " ist kein Objekt: " + e);
		}
		return e.getAsJsonObject();
	}

	public static String getString(JsonObject o, String name, FieldCharakteristic c) throws GsonParameterException {
		return text(o, name, c, true);
	}

	public static Integer getInteger(JsonObject o, String name, FieldCharakteristic c) throws GsonParameterException {
		String s = text(o, name, c, false);
		if (s == null) {
			return null;
		}
		try {
			Integer i = Integer.valueOf(s.trim());
			return i == 0 && c == FieldCharakteristic.NULL_ZEROTONULL ? null : i;
		} catch (NumberFormatException e) {
			throw invalid(name, s, e);
		}
	}

	public static int getIntegerPrimitive(JsonObject o, String name) throws GsonParameterException {
		return getInteger(o, name, FieldCharakteristic.MANDATORY);
	}

	public static Short getShort(JsonObject o, String name, FieldCharakteristic c) throws GsonParameterException {
		String s = text(o, name, c, false);
		if (s == null) {
			return null;
		}
		try {
			Short i = Short.valueOf(s.trim());
			return i == 0 && c == FieldCharakteristic.NULL_ZEROTONULL ? null : i;
		} catch (NumberFormatException e) {
			throw invalid(name, s, e);
		}
	}

	public static short getShortPrimitive(JsonObject o, String name) throws GsonParameterException {
		return getShort(o, name, FieldCharakteristic.MANDATORY);
	}

	public static BigDecimal getBigDecimal(JsonObject o, String name, FieldCharakteristic c) throws GsonParameterException {
		return getBigDecimal(o, name, c, false);
	}

	/**
	 * @param decimalComma der Wert ist deutsch formatiert (Dezimalkomma, Punkte als Tausendertrenner),
	 *            sonst mit Dezimalpunkt
	 */
	public static BigDecimal getBigDecimal(JsonObject o, String name, FieldCharakteristic c, boolean decimalComma) throws GsonParameterException {
		String s = text(o, name, c, false);
		if (s == null) {
			return null;
		}
		try {
			BigDecimal d = new BigDecimal(decimalComma ? s.trim().replace(".", "").replace(',', '.') : s.trim());
			return d.signum() == 0 && c == FieldCharakteristic.NULL_ZEROTONULL ? null : d;
		} catch (NumberFormatException e) {
			throw invalid(name, s, e);
		}
	}

	/** das erste Zeichen (auch ein Leerzeichen) */
	public static Character getCharacter(JsonObject o, String name, FieldCharakteristic c) throws GsonParameterException {
		String s = text(o, name, c, true);
		if (s == null || s.isEmpty()) {
			if (c == FieldCharakteristic.MANDATORY) {
				throw new GsonParameterException("Das Pflichtfeld " + name + " fehlt");
			}
			return null;
		}
		return s.charAt(0);
	}

	public static char getCharacterPrimitive(JsonObject o, String name) throws GsonParameterException {
		return getCharacter(o, name, FieldCharakteristic.MANDATORY);
	}

	/** true für JSON true sowie 'J', 'Y', '1' und "true" (Groß-/Kleinschreibung egal), sonst false */
	public static boolean getBooleanPrimitive(JsonObject o, String name) throws GsonParameterException {
		String s = text(o, name, FieldCharakteristic.MANDATORY, true).trim();
		return s.equalsIgnoreCase("J") || s.equalsIgnoreCase("Y") || s.equals("1") || s.equalsIgnoreCase("true");
	}

	public static YearMonth getYearMonth(JsonObject o, String name, DateTimeFormatter format, FieldCharakteristic c) throws GsonParameterException {
		String s = dateText(o, name, c);
		try {
			return s == null ? null : YearMonth.parse(s, format);
		} catch (DateTimeParseException e) {
			throw invalid(name, s, e);
		}
	}

	/** @return der Tag 00:00 Uhr (Zeitzone des Systems) */
	public static Date getDate(JsonObject o, String name, DateTimeFormatter format, FieldCharakteristic c) throws GsonParameterException {
		String s = dateText(o, name, c);
		try {
			return s == null ? null : Date.from(LocalDate.parse(s, format).atStartOfDay(ZoneId.systemDefault()).toInstant());
		} catch (DateTimeParseException e) {
			throw invalid(name, s, e);
		}
	}

	private static String dateText(JsonObject o, String name, FieldCharakteristic c) throws GsonParameterException {
		String s = text(o, name, c, false);
		if (s != null && s.trim().matches("0+")) {
			if (c == FieldCharakteristic.MANDATORY) {
				throw new GsonParameterException("Das Pflichtfeld " + name + " fehlt");
			}
			s = null;
		}
		return s == null ? null : s.trim();
	}
}
