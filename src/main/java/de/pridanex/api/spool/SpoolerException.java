package de.pridanex.api.spool;

/**
 * Fehler beim Anlegen oder Befüllen eines Spoolers
 */
public class SpoolerException extends Exception {

	private static final long serialVersionUID = 1L;

	public SpoolerException(String message) {
		super(message);
	}

	public SpoolerException(Throwable cause) {
		super(cause);
	}
}
