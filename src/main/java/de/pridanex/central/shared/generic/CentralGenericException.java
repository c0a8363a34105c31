/*
 * Signals a failed generic request to the central server by extending GenericException with a
 * message constructor and a message-and-cause constructor.
 */
package de.pridanex.central.shared.generic;

import de.bravania.shared.communication.generic.GenericException;

/**
 * Fehler einer generischen Anfrage an den CentralServer
 */
public class CentralGenericException extends GenericException {

	private static final long serialVersionUID = 1L;

	public CentralGenericException(String message) {
		super(message);
	}

	public CentralGenericException(String message, Throwable cause) {
		super(message, cause);
	}
}
