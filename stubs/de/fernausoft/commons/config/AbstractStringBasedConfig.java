// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.config;

/**
 * {@link AbstractConfig} whose storage are the subclass's string properties.
 */
public abstract class AbstractStringBasedConfig extends AbstractConfig {

	/** stored value, null when absent */
	public abstract String getProperty(String key);

	/** stores the value, null removes the key; returns the previous value */
	public abstract String setProperty(String key, String value);

	@Override
	public String getRawValue(String key) {
		return getProperty(key);
	}

	@Override
	protected String storeRawValue(String key, String value) {
		return setProperty(key, value);
	}
}
