package de.pridanex.core.config;

/**
 * Alter und neuer Wert eines Schlüssels und das Prüfergebnis der Änderung.
 */
public interface ConfigurationChangeEntry {

	public static enum Result {
		Ok,
		Error,
		RestartRequired
	}

	boolean hasChanged();

	ConfigurationEntry getOldValue();

	ConfigurationEntry getNewValue();

	String getKey();

	Result getResult();

	String getMessage();

	void setTestResult(Result result);

	void setTestResult(Result result, String message);
}
