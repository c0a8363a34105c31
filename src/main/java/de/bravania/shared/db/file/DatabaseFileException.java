/*
 * Checked exception of the file store that carries a message and, when an SQL or I/O error caused
 * it, that cause.
 */
package de.bravania.shared.db.file;

/**
 * Fehler der Dateiablage in der Datenbank
 */
public class DatabaseFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public DatabaseFileException(String message) {
		super(message);
	}

	public DatabaseFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
