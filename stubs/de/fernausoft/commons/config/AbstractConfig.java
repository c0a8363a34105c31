// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.config;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import de.fernausoft.commons.crypt.Crypter;
import de.fernausoft.commons.crypt.CrypterException;

/**
 * All typed accessors of {@link Config} on top of two string primitives that subclasses supply:
 * {@link #getRawValue(String)} and {@link #storeRawValue(String, String)}.
 * <p>
 * Stored forms: Boolean "true"/"false", Integer/Long decimal, Date epoch millis, int[] and String[]
 * comma lists (String elements escape '\' and ',' with '\'), Dimension "w,h", Point "x,y", byte[]
 * Base64, encrypted byte[] Base64 of {@link Crypter#encrypt(byte[], char[])}. An empty stored value
 * counts as absent for Boolean/Integer/Long/Date/Dimension/Point and as empty array for arrays.
 * <p>
 * Every set/delete that changes the stored value informs the {@link ConfigurationChangeListener}s
 * with the old and new stored strings.
 */
public abstract class AbstractConfig implements Config {

	public static final String COMPANY_PLACEHOLDER = "{company}";

	private final List<ConfigurationChangeListener> listeners = new CopyOnWriteArrayList<>();

	/** stored string for the key, null when absent */
	public abstract String getRawValue(String key);

	/** stores the string, null removes the key; returns the previous stored string */
	protected abstract String storeRawValue(String key, String value);

	/** stores the string (null removes the key) and fires the listeners if it changed */
	public void setRawValue(String key, String value) {
		String old = storeRawValue(key, value);
		if (!Objects.equals(old, value)) fireConfigurationChanged(key, old, value);
	}

	/** Replaces "{company}" in key by the company number; company &lt; 0 gives the key unchanged. */
	public static String transformKey(int company, String key) {
		if (company < 0 || key == null) return key;
		return key.replace(COMPANY_PLACEHOLDER, String.valueOf(company));
	}

	/** independent copy of the current values, without listeners; configs that can list their values override this */
	public AbstractConfig copy() {
		throw new UnsupportedOperationException(getClass().getName() + " kann nicht kopiert werden");
	}

	public void addConfigChangeListener(ConfigurationChangeListener listener) {
		listeners.add(listener);
	}

	public void removeConfigChangeListener(ConfigurationChangeListener listener) {
		listeners.remove(listener);
	}

	protected void fireConfigurationChanged(String key, Object oldValue, Object newValue) {
		for (ConfigurationChangeListener l : listeners) l.configurationChanged(this, key, oldValue, newValue);
	}

	// ------------------------------------------------------------ encoding

	private <T> T get(String key, T def, Function<String, T> parse) {
		String raw = getRawValue(key);
		if (raw == null || raw.trim().isEmpty()) return def;
		return parse.apply(raw.trim());
	}

	private <T> void set(String key, T value, Function<T, String> format) {
		setRawValue(key, value == null ? null : format.apply(value));
	}

	private static String joinStrings(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) sb.append(',');
			if (values[i] != null) sb.append(values[i].replace("\\", "\\\\").replace(",", "\\,"));
		}
		return sb.toString();
	}

	private static String[] splitStrings(String raw) {
		List<String> result = new ArrayList<>();
		if (raw.isEmpty()) return new String[0];
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < raw.length(); i++) {
			char c = raw.charAt(i);
			if (c == '\\' && i + 1 < raw.length()) cur.append(raw.charAt(++i));
			else if (c == ',') { result.add(cur.toString()); cur.setLength(0); }
			else cur.append(c);
		}
		result.add(cur.toString());
		return result.toArray(new String[0]);
	}

	private static String joinInts(int... values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) sb.append(',');
			sb.append(values[i]);
		}
		return sb.toString();
	}

	private static int[] splitInts(String raw) {
		if (raw.trim().isEmpty()) return new int[0];
		String[] parts = raw.split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = Integer.parseInt(parts[i].trim());
		return result;
	}

	private static Dimension parseDimension(String raw) {
		int[] v = splitInts(raw);
		return new Dimension(v[0], v[1]);
	}

	private static Point parsePoint(String raw) {
		int[] v = splitInts(raw);
		return new Point(v[0], v[1]);
	}

	// ------------------------------------------------------------ String

	public String getString(String key) { return getRawValue(key); }
	public String getString(int company, String key) { return getString(transformKey(company, key)); }
	public String getString(String key, String defaultValue) { String v = getRawValue(key); return v == null ? defaultValue : v; }
	public String getString(int company, String key, String defaultValue) { return getString(transformKey(company, key), defaultValue); }
	public void setString(String key, String value) { setRawValue(key, value); }
	public void setString(int company, String key, String value) { setString(transformKey(company, key), value); }

	// ------------------------------------------------------------ Boolean

	public Boolean getBoolean(String key) { return getBoolean(key, null); }
	public Boolean getBoolean(int company, String key) { return getBoolean(transformKey(company, key)); }
	public Boolean getBoolean(String key, Boolean defaultValue) { return get(key, defaultValue, Boolean::valueOf); }
	public Boolean getBoolean(int company, String key, Boolean defaultValue) { return getBoolean(transformKey(company, key), defaultValue); }
	public void setBoolean(String key, Boolean value) { set(key, value, String::valueOf); }
	public void setBoolean(int company, String key, Boolean value) { setBoolean(transformKey(company, key), value); }

	// ------------------------------------------------------------ Integer

	public Integer getInteger(String key) { return getInteger(key, null); }
	public Integer getInteger(int company, String key) { return getInteger(transformKey(company, key)); }
	public Integer getInteger(String key, Integer defaultValue) { return get(key, defaultValue, Integer::valueOf); }
	public Integer getInteger(int company, String key, Integer defaultValue) { return getInteger(transformKey(company, key), defaultValue); }
	public void setInteger(String key, Integer value) { set(key, value, String::valueOf); }
	public void setInteger(int company, String key, Integer value) { setInteger(transformKey(company, key), value); }

	// ------------------------------------------------------------ Long

	public Long getLong(String key) { return getLong(key, null); }
	public Long getLong(int company, String key) { return getLong(transformKey(company, key)); }
	public Long getLong(String key, Long defaultValue) { return get(key, defaultValue, Long::valueOf); }
	public Long getLong(int company, String key, Long defaultValue) { return getLong(transformKey(company, key), defaultValue); }
	public void setLong(String key, Long value) { set(key, value, String::valueOf); }
	public void setLong(int company, String key, Long value) { setLong(transformKey(company, key), value); }

	// ------------------------------------------------------------ Date (epoch millis)

	public Date getDate(String key) { return getDate(key, null); }
	public Date getDate(int company, String key) { return getDate(transformKey(company, key)); }
	public Date getDate(String key, Date defaultValue) { return get(key, defaultValue, s -> new Date(Long.parseLong(s))); }
	public Date getDate(int company, String key, Date defaultValue) { return getDate(transformKey(company, key), defaultValue); }
	public void setDate(String key, Date value) { set(key, value, d -> String.valueOf(d.getTime())); }
	public void setDate(int company, String key, Date value) { setDate(transformKey(company, key), value); }

	// ------------------------------------------------------------ int[]

	public int[] getIntArray(String key) { return getIntArray(key, null); }
	public int[] getIntArray(int company, String key) { return getIntArray(transformKey(company, key)); }
	public int[] getIntArray(String key, int[] defaultValue) { String v = getRawValue(key); return v == null ? defaultValue : splitInts(v); }
	public int[] getIntArray(int company, String key, int[] defaultValue) { return getIntArray(transformKey(company, key), defaultValue); }
	public void setIntArray(String key, int[] value) { set(key, value, AbstractConfig::joinInts); }
	public void setIntArray(int company, String key, int[] value) { setIntArray(transformKey(company, key), value); }

	// ------------------------------------------------------------ String[]

	public String[] getStringArray(String key) { return getStringArray(key, null); }
	public String[] getStringArray(int company, String key) { return getStringArray(transformKey(company, key)); }
	public String[] getStringArray(String key, String[] defaultValue) { String v = getRawValue(key); return v == null ? defaultValue : splitStrings(v); }
	public String[] getStringArray(int company, String key, String[] defaultValue) { return getStringArray(transformKey(company, key), defaultValue); }
	public void setStringArray(String key, String[] value) { set(key, value, AbstractConfig::joinStrings); }
	public void setStringArray(int company, String key, String[] value) { setStringArray(transformKey(company, key), value); }

	// ------------------------------------------------------------ Dimension / Point

	public Dimension getDimension(String key) { return getDimension(key, null); }
	public Dimension getDimension(int company, String key) { return getDimension(transformKey(company, key)); }
	public Dimension getDimension(String key, Dimension defaultValue) { return get(key, defaultValue, AbstractConfig::parseDimension); }
	public Dimension getDimension(int company, String key, Dimension defaultValue) { return getDimension(transformKey(company, key), defaultValue); }
	public void setDimension(String key, Dimension value) { set(key, value, d -> joinInts(d.width, d.height)); }
	public void setDimension(int company, String key, Dimension value) { setDimension(transformKey(company, key), value); }

	public Point getPoint(String key) { return getPoint(key, null); }
	public Point getPoint(int company, String key) { return getPoint(transformKey(company, key)); }
	public Point getPoint(String key, Point defaultValue) { return get(key, defaultValue, AbstractConfig::parsePoint); }
	public Point getPoint(int company, String key, Point defaultValue) { return getPoint(transformKey(company, key), defaultValue); }
	public void setPoint(String key, Point value) { set(key, value, p -> joinInts(p.x, p.y)); }
	public void setPoint(int company, String key, Point value) { setPoint(transformKey(company, key), value); }

	// ------------------------------------------------------------ byte[] (Base64, optionally encrypted)

	public byte[] getByteArray(String key) { String v = getRawValue(key); return v == null ? null : Base64.getMimeDecoder().decode(v.trim()); }
	public byte[] getByteArray(int company, String key) { return getByteArray(transformKey(company, key)); }
	public void setByteArray(String key, byte[] value) { set(key, value, b -> Base64.getEncoder().encodeToString(b)); }
	public void setByteArray(int company, String key, byte[] value) { setByteArray(transformKey(company, key), value); }

	public byte[] getByteArray(String key, char[] psk) throws CrypterException {
		byte[] data = getByteArray(key);
		return data == null ? null : Crypter.decrypt(data, psk);
	}

	public byte[] getByteArray(int company, String key, char[] psk) throws CrypterException {
		return getByteArray(transformKey(company, key), psk);
	}

	public void setByteArray(String key, byte[] value, char[] psk) throws CrypterException {
		setByteArray(key, value == null ? null : Crypter.encrypt(value, psk));
	}

	public void setByteArray(int company, String key, byte[] value, char[] psk) throws CrypterException {
		setByteArray(transformKey(company, key), value, psk);
	}

	// ------------------------------------------------------------ delete / tests

	public void delete(String key) { setRawValue(key, null); }
	public void delete(int company, String key) { delete(transformKey(company, key)); }
	public boolean isNull(String key) { return getRawValue(key) == null; }
	public boolean isNull(int company, String key) { return isNull(transformKey(company, key)); }
	public boolean isNotEmpty(String key) { String v = getRawValue(key); return v != null && !v.isEmpty(); }
	public boolean isNotEmpty(int company, String key) { return isNotEmpty(transformKey(company, key)); }
}
