/*
 * Answers the "auth" handler. It requires a BASIC login through CommunicationServlet.getUser and
 * returns the logged-in user's login, name and role as a JSON object.
 */
package de.pridanex.core.httpserver.servletapi.auth;

import de.pridanex.api.http.servletapi.ServletProtocolException;
import de.pridanex.api.http.servletapi.ServletProtocolHandler;
import de.pridanex.core.ServerContext;
import de.pridanex.core.httpserver.servletapi.CommunicationServlet;
import de.pridanex.shared.security.User;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Handler "auth": prüft die Anmeldung (BASIC) und antwortet mit dem Benutzer als JSON
 * <code>{"login":..,"name":..,"role":..}</code>
 */
public class AuthHandler implements ServletProtocolHandler {

	/**
	 * The server context is accepted but not stored.
	 */
	public AuthHandler(ServerContext serverContext) {
	}

	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response) throws ServletProtocolException, IOException {
		// Throws 401 if no one is logged in, so no JSON is written for anonymous requests.
		User user = CommunicationServlet.getUser(request, response);
		// The role is sent as the enum constant's name.
		JSONObject json = new JSONObject().put("login", user.getUserLogin()).put("name", user.getName()).put("role", user.getUserRole().name());
		CommunicationServlet.writeResponse(response, "application/json", json.toString());
	}
}
