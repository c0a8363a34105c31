package de.pridanex.core.service.old.boerse;

/**
 * Fehler bei der Vorbereitung oder Übertragung der Daten an eine Börse
 */
public class TransferException extends Exception {

	private static final long serialVersionUID = 1L;

	public TransferException(String message) {
		super(message);
	}

	public TransferException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransferException(Throwable cause) {
		super(cause);
	}
}
