/*
 * Checked exception for VMI interface errors; it carries a message, a message with its cause, or
 * only a cause.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar.vmi;

/**
 * Fehler in der VMI-Schnittstelle
 */
public class VMIException extends Exception {

	private static final long serialVersionUID = 1L;

	public VMIException(String message) {
		super(message);
	}

	public VMIException(String message, Throwable cause) {
		super(message, cause);
	}

	public VMIException(Throwable cause) {
		super(cause);
	}
}
