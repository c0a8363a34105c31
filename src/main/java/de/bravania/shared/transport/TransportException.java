package de.bravania.shared.transport;

/**
 * Die Gegenstelle hat einen {@link TransportRequest} mit einem Fehler beantwortet.
 */
public class TransportException extends Exception {

	private static final long serialVersionUID = 1L;

	public TransportException(String message) {
		super(message);
	}

	public TransportException(String message, Throwable cause) {
		super(message, cause);
	}
}
