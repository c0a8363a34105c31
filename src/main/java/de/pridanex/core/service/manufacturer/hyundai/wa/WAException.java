package de.pridanex.core.service.manufacturer.hyundai.wa;

/**
 * Fehler bei der Verarbeitung einer Workshop Automation Anfrage
 */
public class WAException extends Exception {

	private static final long serialVersionUID = 1L;

	public WAException(String message) {
		super(message);
	}

	public WAException(String message, Throwable cause) {
		super(message, cause);
	}
}
