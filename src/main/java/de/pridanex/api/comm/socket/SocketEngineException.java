/*
 * Checked error that addProtocolHandler throws when its target already has a handler.
 */
package de.pridanex.api.comm.socket;

public class SocketEngineException extends Exception {

	private static final long serialVersionUID = 1L;

	public SocketEngineException(String message) {
		super(message);
	}
}
