package de.pridanex.core.mail;

/**
 * Unvollständige oder fehlerhafte Angaben zu einem SMTP-Server
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}
}
