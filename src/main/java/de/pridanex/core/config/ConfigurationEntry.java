/*
 * Typed access to one configuration value. The getters read it as a string, an array, a number, a
 * date, a size, a point or bytes, and the setters replace it. Boxed return types such as Boolean
 * or Long can also return null.
 */
package de.pridanex.core.config;

import de.fernausoft.commons.crypt.CrypterException;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Date;

/**
 * Der Wert eines Schlüssels in einer Konfiguration.
 */
public interface ConfigurationEntry {

	String getString();

	String getKey();

	boolean isNotEmpty();

	String[] getStringArray();

	Boolean getBoolean();

	Integer getInteger();

	int[] getIntArray();

	Long getLong();

	Date getDate();

	Dimension getDimension();

	Point getPoint();

	byte[] getByteArray();

	/**
	 * Unlike the plain getByteArray, this variant takes a char[] key and declares the checked
	 * CrypterException, which callers must handle.
	 */
	byte[] getByteArray(char[] psk) throws CrypterException;

	void setString(String value);

	void setStringArray(String[] value);

	void setBoolean(Boolean value);

	void setInteger(Integer value);

	void setIntArray(int[] value);

	void setLong(Long value);

	/**
	 * Unlike every other setter here, setDate also receives a key next to the value.
	 */
	void setDate(String key, Date value);

	void setDimension(Dimension value);

	void setPoint(Point value);
}
