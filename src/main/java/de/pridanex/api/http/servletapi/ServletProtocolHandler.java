package de.pridanex.api.http.servletapi;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Bearbeitet die Anfragen an /api/servlet, deren HTTP-Header "Handler" den Namen trägt, unter dem der Handler
 * angemeldet wurde. Formularfelder (auch multipart) liegen als Request-Parameter vor.
 */
public interface ServletProtocolHandler {

	/**
	 * @throws ServletProtocolException Fehler, der mit seinem Statuscode und seiner Meldung beantwortet wird
	 */
	public void handle(HttpServletRequest request, HttpServletResponse response) throws ServletProtocolException, IOException;
}
