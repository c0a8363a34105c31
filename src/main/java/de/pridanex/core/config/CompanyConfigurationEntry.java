/*
 * Exposes one key of a Config as a typed value and passes the stored company number with every
 * read and write, so the same key can hold a separate value per company. Each getter and setter
 * delegates straight to the Config, and the class keeps no value of its own. A read therefore
 * returns whatever the Config holds at that moment.
 */
package de.pridanex.core.config;

import de.fernausoft.commons.config.Config;
import de.fernausoft.commons.crypt.CrypterException;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Date;

public class CompanyConfigurationEntry implements ConfigurationEntry {

	/**
	 * The key as given, without company transformation; getKey returns it unchanged.
	 */
	protected String key;
	protected Config config;
	/**
	 * The company number passed through to the Config. ConfigurationChangeEventImpl passes -1 here
	 * for keys that are not company parameters.
	 */
	private int company;

	public CompanyConfigurationEntry(int firemenNr, String key, Config config) {
		this.company = firemenNr;
		this.key = key;
		this.config = config;
	}

	@Override
	public String getString() {
		// Each read goes to the Config at call time, so two entries over an old and a new Config
		// give the pair of values a change entry compares.
		return config.getString(company, key);
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public boolean isNotEmpty() {
		return config.isNotEmpty(company, key);
	}

	@Override
	public String[] getStringArray() {
		return config.getStringArray(company, key);
	}

	@Override
	public Boolean getBoolean() {
		return config.getBoolean(company, key);
	}

	@Override
	public Integer getInteger() {
		return config.getInteger(company, key);
	}

	@Override
	public int[] getIntArray() {
		return config.getIntArray(company, key);
	}

	@Override
	public Long getLong() {
		return config.getLong(company, key);
	}

	@Override
	public Date getDate() {
		return config.getDate(company, key);
	}

	@Override
	public Dimension getDimension() {
		return config.getDimension(company, key);
	}

	@Override
	public Point getPoint() {
		return config.getPoint(company, key);
	}

	@Override
	public byte[] getByteArray() {
		return config.getByteArray(company, key);
	}

	@Override
	public byte[] getByteArray(char[] psk) throws CrypterException {
		return config.getByteArray(company, key, psk);
	}

	@Override
	public void setString(String value) {
		config.setString(company, key, value);
	}

	@Override
	public void setStringArray(String[] value) {
		config.setStringArray(company, key, value);
	}

	@Override
	public void setBoolean(Boolean value) {
		config.setBoolean(company, key, value);
	}

	@Override
	public void setInteger(Integer value) {
		config.setInteger(company, key, value);
	}

	@Override
	public void setIntArray(int[] value) {
		config.setIntArray(company, key, value);
	}

	@Override
	public void setLong(Long value) {
		config.setLong(company, key, value);
	}

	@Override
	public void setDate(String key, Date value) {
		config.setDate(company, key, value);
	}

	@Override
	public void setDimension(Dimension value) {
		config.setDimension(company, key, value);
	}

	@Override
	public void setPoint(Point value) {
		config.setPoint(company, key, value);
	}

}
