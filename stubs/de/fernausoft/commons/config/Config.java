// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.config;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Date;

import de.fernausoft.commons.crypt.CrypterException;

/**
 * Typed key/value configuration. Keys may contain the placeholder <code>{company}</code>; the
 * (int company, String key) variants replace it with the company number (see
 * {@link AbstractConfig#transformKey(int, String)}). Getters without default return null for
 * absent keys.
 */
public interface Config {

	String getString(String key);
	String getString(int company, String key);
	String getString(String key, String defaultValue);
	String getString(int company, String key, String defaultValue);
	void setString(String key, String value);
	void setString(int company, String key, String value);

	Boolean getBoolean(String key);
	Boolean getBoolean(int company, String key);
	Boolean getBoolean(String key, Boolean defaultValue);
	Boolean getBoolean(int company, String key, Boolean defaultValue);
	void setBoolean(String key, Boolean value);
	void setBoolean(int company, String key, Boolean value);

	Integer getInteger(String key);
	Integer getInteger(int company, String key);
	Integer getInteger(String key, Integer defaultValue);
	Integer getInteger(int company, String key, Integer defaultValue);
	void setInteger(String key, Integer value);
	void setInteger(int company, String key, Integer value);

	Long getLong(String key);
	Long getLong(int company, String key);
	Long getLong(String key, Long defaultValue);
	Long getLong(int company, String key, Long defaultValue);
	void setLong(String key, Long value);
	void setLong(int company, String key, Long value);

	Date getDate(String key);
	Date getDate(int company, String key);
	Date getDate(String key, Date defaultValue);
	Date getDate(int company, String key, Date defaultValue);
	void setDate(String key, Date value);
	void setDate(int company, String key, Date value);

	int[] getIntArray(String key);
	int[] getIntArray(int company, String key);
	int[] getIntArray(String key, int[] defaultValue);
	int[] getIntArray(int company, String key, int[] defaultValue);
	void setIntArray(String key, int[] value);
	void setIntArray(int company, String key, int[] value);

	String[] getStringArray(String key);
	String[] getStringArray(int company, String key);
	String[] getStringArray(String key, String[] defaultValue);
	String[] getStringArray(int company, String key, String[] defaultValue);
	void setStringArray(String key, String[] value);
	void setStringArray(int company, String key, String[] value);

	Dimension getDimension(String key);
	Dimension getDimension(int company, String key);
	Dimension getDimension(String key, Dimension defaultValue);
	Dimension getDimension(int company, String key, Dimension defaultValue);
	void setDimension(String key, Dimension value);
	void setDimension(int company, String key, Dimension value);

	Point getPoint(String key);
	Point getPoint(int company, String key);
	Point getPoint(String key, Point defaultValue);
	Point getPoint(int company, String key, Point defaultValue);
	void setPoint(String key, Point value);
	void setPoint(int company, String key, Point value);

	byte[] getByteArray(String key);
	byte[] getByteArray(int company, String key);
	void setByteArray(String key, byte[] value);
	void setByteArray(int company, String key, byte[] value);

	/** Values stored encrypted with {@link de.fernausoft.commons.crypt.Crypter} under the psk. */
	byte[] getByteArray(String key, char[] psk) throws CrypterException;
	byte[] getByteArray(int company, String key, char[] psk) throws CrypterException;
	void setByteArray(String key, byte[] value, char[] psk) throws CrypterException;
	void setByteArray(int company, String key, byte[] value, char[] psk) throws CrypterException;

	void delete(String key);
	void delete(int company, String key);

	/** true if the key is absent */
	boolean isNull(String key);
	boolean isNull(int company, String key);

	/** true if the key is present with a non-empty value */
	boolean isNotEmpty(String key);
	boolean isNotEmpty(int company, String key);
}
