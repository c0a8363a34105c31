package de.pridanex.api.comm.socket;

/**
 * Fehler eines {@link SocketProtocolHandler}; wird als "-ERR meldung" beantwortet, danach wird die Verbindung geschlossen
 */
public class SocketProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public SocketProtocolException(String message) {
		super(message);
	}

	public SocketProtocolException(String message, Throwable cause) {
		super(message, cause);
	}
}
