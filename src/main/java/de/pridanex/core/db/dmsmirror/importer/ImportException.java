package de.pridanex.core.db.dmsmirror.importer;

/**
 * Fehler beim Abgleich zwischen DMS und Spiegelung; hält die MirrorEngine an.
 */
public class ImportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImportException(String message) {
		super(message);
	}

	public ImportException(Throwable cause) {
		super(cause);
	}

	public ImportException(String message, Throwable cause) {
		super(message, cause);
	}
}
