/*
 * Lets DMS access methods fail without checked handling; constructors take a message, a cause or
 * both.
 */
package de.pridanex.core.dms;

/**
 * Unchecked error while accessing the DMS.
 */
public class DMSRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DMSRuntimeException(String message) {
		super(message);
	}

	public DMSRuntimeException(Throwable cause) {
		super(cause);
	}

	public DMSRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
