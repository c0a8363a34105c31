/*
 * Checked exception for a failed plugin installation, for example an archive with a missing or
 * invalid configuration, one that cannot be read, or one that cannot be extracted; the cause is
 * optional.
 */
package de.pridanex.core.plugin;

/**
 * Ein Plugin konnte nicht installiert werden
 */
public class InstallationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InstallationException(String message) {
		super(message);
	}

	public InstallationException(String message, Throwable cause) {
		super(message, cause);
	}
}
