/*
 * Checked exception whose three constructors forward a message, a cause or both unchanged to
 * Exception, so getMessage and getCause behave as in the base class.
 */
package de.pridanex.core.config;

/**
 * Eine Konfigurationsänderung konnte nicht geprüft oder übernommen werden.
 */
public class ConfigurationChangeException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigurationChangeException(String message) {
		super(message);
	}

	public ConfigurationChangeException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigurationChangeException(Throwable cause) {
		super(cause);
	}
}
