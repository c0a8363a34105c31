package de.pridanex.core.config;

/**
 * Eine Änderung der Konfiguration, mit einem {@link ConfigurationChangeEntry} je Schlüssel.
 */
public interface ConfigurationChangeEvent {

	/**
	 * @return true, wenn sich einer der Schlüssel geändert hat; ohne Schlüssel: irgendeiner
	 */
	boolean hasChanged(String... keys);

	void setOkTestResults(String... keys);

	void setOkTestResults(int firmen_nr, String... keys);

	void setErrorTestResults(String message, String... keys);

	void setErrorTestResults(int firmen_nr, String message, String... keys);

	ConfigurationChangeEntry getConfigurationChangeEntry(String key);

	ConfigurationChangeEntry getConfigurationChangeEntry(int firmen_nr, String key);

	void setAllOk();
}
