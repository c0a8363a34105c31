package de.pridanex.api.utils;

/**
 * Fehler bei einer Dateioperation in {@link FileUtils}
 */
public class FileUtilsException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileUtilsException(String message) {
		super(message);
	}

	public FileUtilsException(String message, Throwable cause) {
		super(message, cause);
	}
}
