// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.crypt;

public class CrypterException extends Exception {

	private static final long serialVersionUID = 1L;

	public CrypterException(String message, Throwable cause) {
		super(message, cause);
	}
}
