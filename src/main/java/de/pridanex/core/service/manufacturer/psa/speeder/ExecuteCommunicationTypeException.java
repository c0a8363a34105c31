package de.pridanex.core.service.manufacturer.psa.speeder;

/**
 * Fehler während eines Datenaustauschs mit Speeder; der Code nennt die Stelle des Fehlers.
 */
public class ExecuteCommunicationTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public ExecuteCommunicationTypeException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
