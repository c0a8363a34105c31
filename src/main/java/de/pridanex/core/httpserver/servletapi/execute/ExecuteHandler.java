/*
 * Answers the "execute" handler. After a login check it reads the whole request body as UTF-8
 * text. The body is parsed as a GenericRequest and given to the server's generic message
 * receivers. The result is written back as JSON, whether a response or a generic error.
 */
package de.pridanex.core.httpserver.servletapi.execute;

import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.http.servletapi.ServletProtocolException;
import de.pridanex.api.http.servletapi.ServletProtocolHandler;
import de.pridanex.core.ServerContext;
import de.pridanex.core.httpserver.servletapi.CommunicationServlet;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericResponse;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler "execute" (angemeldete Benutzer): der Body ist ein {@link GenericRequest} (JSON); er geht an die
 * generischen Module des Servers. Antwort: die {@link GenericResponse} oder die {@link GenericException} als JSON.
 */
public class ExecuteHandler implements ServletProtocolHandler {

	private final ServerContext serverContext;

	public ExecuteHandler(ServerContext serverContext) {
		this.serverContext = serverContext;
	}

	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response) throws ServletProtocolException, IOException {
		// Used only for the login check; the user is not passed on. Without a login this throws
		// 401 before the body is read.
		CommunicationServlet.getUser(request, response);
		String body;
		try (InputStream in = request.getInputStream()) {
			// The whole body is read into memory, and try-with-resources closes the stream.
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String result;
		try {
			GenericResponse genericResponse = serverContext.getGenericMessageReceiverContext().fireGenericServerMessage(null, null, GenericRequest.parseFrom(body));
			// A null result is answered with GenericResponse.EMPTY_RESPONSE, so the client always
			// gets a JSON body.
			result = (genericResponse != null ? genericResponse : GenericResponse.EMPTY_RESPONSE).toString();
		} catch (GenericException e) {
			// A GenericException is not an HTTP error here: its JSON form is sent with status 200
			// like a normal result.
			result = e.toJSON().toString();
		} catch (ServiceException e) {
			// A ServiceException becomes a 404 with the exception's message.
			throw new ServletProtocolException(HttpServletResponse.SC_NOT_FOUND, e.getLocalizedMessage());
		}
		CommunicationServlet.writeResponse(response, "application/json", result);
	}
}
