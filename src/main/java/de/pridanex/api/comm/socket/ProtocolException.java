package de.pridanex.api.comm.socket;

/**
 * Fehler eines {@link SimpleLineProtocolHandler}; wird als "-ERR meldung" beantwortet
 */
public class ProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProtocolException(String message) {
		super(message);
	}
}
