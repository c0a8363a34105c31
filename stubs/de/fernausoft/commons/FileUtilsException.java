// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons;

public class FileUtilsException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileUtilsException(String message) {
		super(message);
	}

	public FileUtilsException(String message, Throwable cause) {
		super(message, cause);
	}
}
