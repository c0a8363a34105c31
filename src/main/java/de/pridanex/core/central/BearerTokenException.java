/*
 * Checked exception for a bearer token that could not be obtained, optionally wrapping the cause.
 */
package de.pridanex.core.central;

/**
 * Der Bearer-Token konnte nicht bezogen werden.
 */
public class BearerTokenException extends Exception {

	private static final long serialVersionUID = 1L;

	public BearerTokenException(String message) {
		super(message);
	}

	public BearerTokenException(String message, Throwable cause) {
		super(message, cause);
	}
}
