package de.pridanex.core.sms;

/**
 * Eine SMS konnte nicht versendet werden (Lizenz, SMS-Server oder DMS).
 */
public class SMSException extends Exception {

	private static final long serialVersionUID = 1L;

	public SMSException(String message) {
		super(message);
	}

	public SMSException(String message, Throwable cause) {
		super(message, cause);
	}

	public SMSException(Throwable cause) {
		super(cause);
	}
}
