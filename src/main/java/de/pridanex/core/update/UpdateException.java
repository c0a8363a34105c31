package de.pridanex.core.update;

/**
 * Fehler beim Prüfen, Herunterladen oder Einspielen von Updates
 */
public class UpdateException extends Exception {

	private static final long serialVersionUID = 1L;

	public UpdateException(String message) {
		super(message);
	}

	public UpdateException(Throwable cause) {
		super(cause);
	}

	public UpdateException(String message, Throwable cause) {
		super(message, cause);
	}
}
