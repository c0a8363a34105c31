package de.pridanex.central.shared.generic;

/**
 * Eine generische Nachricht hat nicht das erwartete Format
 */
public class CentralGenericFormatException extends CentralGenericException {

	private static final long serialVersionUID = 1L;

	public CentralGenericFormatException(String message) {
		super(message);
	}

	public CentralGenericFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
