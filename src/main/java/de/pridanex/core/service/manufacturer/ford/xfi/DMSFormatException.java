/*
 * Checked exception for a malformed record delivered by the DMS; it carries a message, a message
 * with its cause, or only a cause.
 */
package de.pridanex.core.service.manufacturer.ford.xfi;

/**
 * Formatfehler in einem vom DMS gelieferten Datensatz
 */
public class DMSFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public DMSFormatException(String message) {
		super(message);
	}

	public DMSFormatException(String message, Throwable cause) {
		super(message, cause);
	}

	public DMSFormatException(Throwable cause) {
		super(cause);
	}
}
