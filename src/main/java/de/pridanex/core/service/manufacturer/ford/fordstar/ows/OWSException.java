/*
 * Checked exception for OWS interface errors; it carries a message, a message with its cause, or
 * only a cause.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar.ows;

/**
 * Fehler in der OWS-Schnittstelle
 */
public class OWSException extends Exception {

	private static final long serialVersionUID = 1L;

	public OWSException(String message) {
		super(message);
	}

	public OWSException(String message, Throwable cause) {
		super(message, cause);
	}

	public OWSException(Throwable cause) {
		super(cause);
	}
}
