package de.pridanex.api.auth;

/**
 * Anmeldung abgelehnt (falsche Zugangsdaten, fehlende Berechtigung)
 */
public class AuthentificationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthentificationException(String message) {
		super(message);
	}
}
