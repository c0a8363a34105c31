/*
 * Checked exception for internal failures while handling a request, with message-only,
 * message-and-cause and cause-only constructors.
 */
package de.pridanex.core.service.manufacturer.ford.ecat;

/**
 * Interner Fehler bei der Verarbeitung einer eCat-Anfrage
 */
public class InternalException extends Exception {

	private static final long serialVersionUID = 1L;

	public InternalException(String message) {
		super(message);
	}

	public InternalException(String message, Throwable cause) {
		super(message, cause);
	}

	public InternalException(Throwable cause) {
		super(cause);
	}
}
