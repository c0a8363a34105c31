package de.bravania.shared.utils;

/**
 * Fehler beim Ver- oder Entschlüsseln mit dem {@link Crypter}
 */
public class CrypterException extends Exception {

	private static final long serialVersionUID = 1L;

	public CrypterException(String message, Throwable cause) {
		super(message, cause);
	}
}
