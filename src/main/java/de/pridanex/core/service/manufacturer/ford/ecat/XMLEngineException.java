/*
 * Checked exception for XML processing failures; XMLUtils wraps parser, configuration and
 * transformer errors in it and keeps the original error as the cause.
 */
package de.pridanex.core.service.manufacturer.ford.ecat;

/**
 * Fehler beim Verarbeiten eines XML-Dokuments
 */
public class XMLEngineException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLEngineException(String message) {
		super(message);
	}

	public XMLEngineException(String message, Throwable cause) {
		super(message, cause);
	}

	public XMLEngineException(Throwable cause) {
		super(cause);
	}
}
