/*
 * Answers the "helloworld" handler without a login. It greets the "text" parameter, or "World" if
 * the parameter is missing.
 */
package de.pridanex.core.httpserver.servletapi.hello;

import de.pridanex.api.http.servletapi.ServletProtocolException;
import de.pridanex.api.http.servletapi.ServletProtocolHandler;
import de.pridanex.core.ServerContext;
import de.pridanex.core.httpserver.servletapi.CommunicationServlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler "helloworld": antwortet "Hello &lt;text&gt;" (ohne Parameter text: "Hello World")
 */
public class HelloWorldHandler implements ServletProtocolHandler {

	public HelloWorldHandler(ServerContext serverContext) {
	}

	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response) throws ServletProtocolException, IOException {
		// Query string and form fields are both read. Example: text=Welt gives "Hello Welt".
		String text = request.getParameter("text");
		CommunicationServlet.writeResponse(response, "text/plain", "Hello " + (text != null ? text : "World"));
	}
}
