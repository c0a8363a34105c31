package de.pridanex.api.http;

/**
 * Fehler beim Anmelden von Servlets, Webservices oder Protokollhandlern am HTTP-Server
 */
public class HTTPServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public HTTPServerException(String message) {
		super(message);
	}

	public HTTPServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
