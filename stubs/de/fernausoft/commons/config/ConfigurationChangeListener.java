// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.config;

/**
 * Informed by {@link AbstractConfig} about every set/delete that changes a value. oldValue/newValue
 * are the stored (string) forms, null when absent.
 */
public interface ConfigurationChangeListener {

	void configurationChanged(Config config, String key, Object oldValue, Object newValue);
}
