// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.config;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * {@link AbstractConfig} that keeps its values as strings in {@link #properties}.
 */
public class PropertiesConfig extends AbstractConfig {

	protected Properties properties;

	public PropertiesConfig() {
		this(new Properties());
	}

	/** uses the given object as storage (no copy) */
	public PropertiesConfig(Properties properties) {
		this.properties = properties;
	}

	/** the live storage; changes made through it fire no events */
	public Properties getProperties() {
		return properties;
	}

	@Override
	public String getRawValue(String key) {
		return properties.getProperty(key);
	}

	@Override
	protected synchronized String storeRawValue(String key, String value) {
		Object old = value == null ? properties.remove(key) : properties.setProperty(key, value);
		return old == null ? null : old.toString();
	}

	/**
	 * Makes the content equal to newProperties: keys missing there are removed, the others set.
	 * Listeners hear about every key that changes.
	 */
	public void replaceProperties(Properties newProperties) {
		Set<String> oldKeys = new HashSet<>(properties.stringPropertyNames());
		oldKeys.removeAll(newProperties.stringPropertyNames());
		for (String key : oldKeys) setRawValue(key, null);
		for (String key : newProperties.stringPropertyNames()) setRawValue(key, newProperties.getProperty(key));
	}
}
