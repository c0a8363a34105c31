package de.pridanex.core.service.manufacturer.psa.speeder.transfer;

/**
 * Fehler beim Senden oder Empfangen über einen {@link Transmitter}
 */
public class TransmitterException extends Exception {

	private static final long serialVersionUID = 1L;

	public TransmitterException(String message) {
		super(message);
	}

	public TransmitterException(String message, Throwable cause) {
		super(message, cause);
	}
}
