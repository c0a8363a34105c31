package de.pridanex.api;

/**
 * Wird geworfen, wenn eine Aktion nicht mehr ausgeführt werden darf, weil das System herunterfährt.
 */
public class ShutdownException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ShutdownException(String message) {
		super(message);
	}
}
