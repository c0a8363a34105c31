package de.pridanex.core.mail;

/**
 * Eintrag der Warteschlange des Sendethreads. {@link #EndOfTransfer} beendet den Thread.
 */
class ActiveMail {

	static final ActiveMail EndOfTransfer = new ActiveMail(null);

	private final SpooledMail spooledMail;

	ActiveMail(SpooledMail spooledMail) {
		this.spooledMail = spooledMail;
	}

	SpooledMail getSpooledMail() {
		return spooledMail;
	}
}
