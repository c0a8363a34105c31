package de.pridanex.api.plugin;

/**
 * Die Zeichenkette konnte nicht als Version gelesen werden
 */
public class VersionFormatException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public VersionFormatException(String message) {
		super(message);
	}

	public VersionFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
