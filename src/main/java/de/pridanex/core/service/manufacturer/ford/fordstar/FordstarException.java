/*
 * Checked exception for failed communication with Fordstar; callers can pass a message, a message
 * with its cause, or only a cause.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar;

/**
 * Fehler in der Kommunikation mit Fordstar
 */
public class FordstarException extends Exception {

	private static final long serialVersionUID = 1L;

	public FordstarException(String message) {
		super(message);
	}

	public FordstarException(String message, Throwable cause) {
		super(message, cause);
	}

	public FordstarException(Throwable cause) {
		super(cause);
	}
}
