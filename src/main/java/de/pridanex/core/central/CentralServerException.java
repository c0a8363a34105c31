package de.pridanex.core.central;

/**
 * Fehler bei der Kommunikation mit dem Central-Server.
 */
public class CentralServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public CentralServerException(String message) {
		super(message);
	}

	public CentralServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
