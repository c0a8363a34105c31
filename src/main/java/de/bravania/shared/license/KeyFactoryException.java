package de.bravania.shared.license;

/**
 * Ein Schlüssel für die Lizenzprüfung konnte nicht bereitgestellt werden.
 */
public class KeyFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public KeyFactoryException(String message) {
		super(message);
	}

	public KeyFactoryException(Throwable cause) {
		super(cause);
	}
}
