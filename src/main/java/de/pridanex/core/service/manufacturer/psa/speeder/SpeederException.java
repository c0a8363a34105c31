/*
 * Checked exception for errors while applying the Speeder configuration. Each constructor takes a
 * cause.
 */
package de.pridanex.core.service.manufacturer.psa.speeder;

/**
 * Fehler beim Anwenden der Speeder-Konfiguration
 */
public class SpeederException extends Exception {

	private static final long serialVersionUID = 1L;

	public SpeederException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message is taken from the cause's toString, or is null if the cause is null.
	 */
	public SpeederException(Throwable cause) {
		super(cause);
	}
}
