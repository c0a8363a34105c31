package de.pridanex.core.update.dms;

/**
 * Fehler beim Einspielen eines DMS-Updates. Ein "weicher" Fehler hat das DMS nicht verändert; das
 * Update kann später erneut versucht werden. Nach einem harten Fehler bleibt die Sperre im
 * Update-Verzeichnis bestehen.
 */
public class DMSUpdateException extends Exception {

	private static final long serialVersionUID = 1L;

	private final boolean soft;

	public DMSUpdateException(String message) {
		this(message, true);
	}

	public DMSUpdateException(String message, boolean soft) {
		super(message);
		this.soft = soft;
	}

	public DMSUpdateException(Throwable cause) {
		this(cause, true);
	}

	public DMSUpdateException(Throwable cause, boolean soft) {
		super(cause);
		this.soft = soft;
	}

	public boolean isSoft() {
		return soft;
	}
}
