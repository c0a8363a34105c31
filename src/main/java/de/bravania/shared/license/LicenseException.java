package de.bravania.shared.license;

/**
 * Eine Lizenz konnte nicht gelesen oder nicht bestätigt werden (Format, Signatur, Schlüssel).
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
