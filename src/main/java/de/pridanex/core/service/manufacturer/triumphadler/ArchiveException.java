package de.pridanex.core.service.manufacturer.triumphadler;

/**
 * Fehler beim Prüfen/Anlegen der Archivtabellen oder beim Export in das TA-Archivsystem
 */
public class ArchiveException extends Exception {

	private static final long serialVersionUID = 1L;

	public ArchiveException(String message) {
		super(message);
	}

	public ArchiveException(String message, Throwable cause) {
		super(message, cause);
	}

	public ArchiveException(Throwable cause) {
		super(cause);
	}
}
