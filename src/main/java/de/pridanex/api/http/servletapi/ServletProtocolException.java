/*
 * Carries an HTTP status code alongside the message, chosen by the constructor: 400 by default,
 * 500 when wrapping a cause, or any code given explicitly.
 */
package de.pridanex.api.http.servletapi;

import javax.servlet.http.HttpServletResponse;

/**
 * Fehler eines Servlet-Protokolls. Der Statuscode geht als Antwort an den Aufrufer.
 */
public class ServletProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public ServletProtocolException(String message) {
		this(HttpServletResponse.SC_BAD_REQUEST, message);
	}

	public ServletProtocolException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	/**
	 * Wrapping a cause always yields 500, because this constructor takes no status.
	 */
	public ServletProtocolException(String message, Throwable cause) {
		super(message, cause);
		this.statusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
