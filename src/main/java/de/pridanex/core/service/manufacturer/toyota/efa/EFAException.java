/*
 * Checked exception for failures while setting up or running an EFA export, offering constructors
 * with message, message and cause, or cause alone.
 */
package de.pridanex.core.service.manufacturer.toyota.efa;

/**
 * Fehler beim Einrichten oder Durchführen eines EFA-Exports
 */
public class EFAException extends Exception {

	private static final long serialVersionUID = 1L;

	public EFAException(String message) {
		super(message);
	}

	public EFAException(String message, Throwable cause) {
		super(message, cause);
	}

	public EFAException(Throwable cause) {
		super(cause);
	}
}
