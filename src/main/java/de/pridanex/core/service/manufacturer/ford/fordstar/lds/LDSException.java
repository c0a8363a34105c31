/*
 * Checked exception for LDS interface errors; it carries a message, a message with its cause, or
 * only a cause.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar.lds;

/**
 * Fehler in der LDS-Schnittstelle
 */
public class LDSException extends Exception {

	private static final long serialVersionUID = 1L;

	public LDSException(String message) {
		super(message);
	}

	public LDSException(String message, Throwable cause) {
		super(message, cause);
	}

	public LDSException(Throwable cause) {
		super(cause);
	}
}
