/*
 * Exception carrying a numeric error code, which the endpoint connection sends in an ERROR frame
 * and rebuilds on the calling side.
 */
package de.pridanex.api.comm.endpoint;

/**
 * Fehler eines Services; Code und Meldung werden an den Aufrufer übertragen
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Code, wenn keiner angegeben wurde */
	public static final int UNSPECIFIED = -1;

	/**
	 * Constructors without a code use UNSPECIFIED (-1).
	 */
	private final int errorCode;

	public ServiceException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public ServiceException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public ServiceException(String message) {
		this(UNSPECIFIED, message);
	}

	public ServiceException(String message, Throwable cause) {
		this(UNSPECIFIED, message, cause);
	}

	/**
	 * Takes the cause's localized message as its own message.
	 */
	public ServiceException(Throwable cause) {
		this(UNSPECIFIED, cause.getLocalizedMessage(), cause);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
