/*
 * Checked exception built from a message, optionally with its cause, so callers must handle or
 * declare it.
 */
package de.pridanex.core.update.dms;

/**
 * Das Update-Paket hat nicht den erwarteten Aufbau
 */
public class DMSUpdatePackageFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public DMSUpdatePackageFormatException(String message) {
		super(message);
	}

	public DMSUpdatePackageFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
