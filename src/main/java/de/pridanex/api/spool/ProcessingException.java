package de.pridanex.api.spool;

/**
 * Fehler bei der Verarbeitung eines Spooler-Eintrags; der Eintrag bleibt erhalten und wird später erneut
 * verarbeitet.
 */
public class ProcessingException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProcessingException(String message) {
		super(message);
	}

	public ProcessingException(Throwable cause) {
		super(cause);
	}

	public ProcessingException(String message, Throwable cause) {
		super(message, cause);
	}
}
