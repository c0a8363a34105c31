package de.pridanex.core.config;

/**
 * Wird bei einer Änderung der Konfiguration zweimal gerufen: zuerst mit isTest=true (Prüfung, Ergebnis je
 * Schlüssel im Event setzen), dann, wenn kein Fehler gemeldet wurde, mit isTest=false (Übernahme).
 */
public interface ConfigurationListener {

	void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException;
}
