// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-tolerant access to org.json objects. An absent key and a JSON null both count as "null".
 */
public final class JSONUtils {

	private JSONUtils() {
	}

	private static boolean isNull(JSONObject o, String key) {
		return !o.has(key) || o.isNull(key);
	}

	public static String getStringOrNull(JSONObject o, String key) {
		return isNull(o, key) ? null : o.getString(key);
	}

	public static String getStringOrDefault(JSONObject o, String key, String defaultValue) {
		return isNull(o, key) ? defaultValue : o.getString(key);
	}

	public static Integer getIntegerOrNull(JSONObject o, String key) {
		return isNull(o, key) ? null : o.getInt(key);
	}

	/** primitive variant of {@link #getIntegerOrNull}: 0 when absent or null */
	public static int getIntOrNull(JSONObject o, String key) {
		return isNull(o, key) ? 0 : o.getInt(key);
	}

	public static int getIntOrDefault(JSONObject o, String key, int defaultValue) {
		return isNull(o, key) ? defaultValue : o.getInt(key);
	}

	public static Boolean getBooleanOrNull(JSONObject o, String key) {
		return isNull(o, key) ? null : o.getBoolean(key);
	}

	public static boolean getBooleanOrDefault(JSONObject o, String key, boolean defaultValue) {
		return isNull(o, key) ? defaultValue : o.getBoolean(key);
	}

	/** puts value, or JSONObject.NULL for null (put(key, null) would drop the key) */
	public static void putValueOrNull(JSONObject o, String key, Object value) {
		o.put(key, value == null ? JSONObject.NULL : value);
	}

	/** JSONException if the key is absent (a JSON null is accepted) */
	public static void requireParameter(JSONObject o, String key) {
		if (!o.has(key)) throw new JSONException("Der Parameter '" + key + "' fehlt");
	}

	/** JSONException if the key is absent or null */
	public static void requireParameterNonNull(JSONObject o, String key) {
		if (isNull(o, key)) throw new JSONException("Der Parameter '" + key + "' fehlt oder ist null");
	}

	public static void requireParametersNonNull(JSONObject o, String... keys) {
		for (String key : keys) requireParameterNonNull(o, key);
	}
}
