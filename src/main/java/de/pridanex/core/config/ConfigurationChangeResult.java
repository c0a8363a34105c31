package de.pridanex.core.config;

import java.util.Collection;

/**
 * Ergebnis einer Konfigurationsänderung.
 */
public interface ConfigurationChangeResult {

	/**
	 * @return true, wenn ein Eintrag einen Fehler oder kein Ergebnis hat
	 */
	boolean isError();

	Collection<ConfigurationChangeEntry> getConfigurationTestEntries();
}
