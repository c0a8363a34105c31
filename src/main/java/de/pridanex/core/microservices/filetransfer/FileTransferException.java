/*
 * Checked exception for an unusable upload description, such as a missing protocol, an unknown
 * enum value or a missing file; the two-argument form keeps the cause.
 */
package de.pridanex.core.microservices.filetransfer;

public class FileTransferException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileTransferException(String message) {
		super(message);
	}

	public FileTransferException(String message, Throwable cause) {
		super(message, cause);
	}

}
