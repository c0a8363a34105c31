/*
 * One servlet serves all servlet protocols. GET and POST go to handle, which looks up the handler
 * by the name in the "Handler" header and passes the request on. A handler's
 * ServletProtocolException is logged and turned into an HTTP error. getUser and writeResponse are
 * shared by the handlers, which call getUser first to require a BASIC login and writeResponse to
 * send the result.
 */
package de.pridanex.core.httpserver.servletapi;

import de.pridanex.api.http.servletapi.ServletProtocolException;
import de.pridanex.api.http.servletapi.ServletProtocolHandler;
import de.pridanex.core.httpserver.WrappedUserIdent;
import de.pridanex.shared.security.User;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Authentication;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.UserIdentity;

/**
 * Servlet der Servlet-Protokolle (/api/servlet): jede Anfrage (GET oder POST, Formular auch multipart) geht an
 * den Handler, dessen Name im HTTP-Header "Handler" steht.
 */
@MultipartConfig
public class CommunicationServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(CommunicationServlet.class);

	/**
	 * HTTP-Header mit dem Namen des Handlers
	 */
	public static final String HEADER_HANDLER = "Handler";

	/**
	 * Concurrent map, because handlers can be added while requests are read from other threads.
	 */
	private final Map<String, ServletProtocolHandler> handlers = new ConcurrentHashMap<String, ServletProtocolHandler>();

	/**
	 * @throws ServletProtocolException wenn unter dem Namen schon ein Handler angemeldet ist
	 */
	public void addServletProtocolHandler(String handlerName, ServletProtocolHandler servletProtocolHandler) throws ServletProtocolException {
		// putIfAbsent keeps the first handler registered under a name. A second registration fails
		// instead of replacing it.
		if (handlers.putIfAbsent(handlerName, servletProtocolHandler) != null) {
			throw new ServletProtocolException("Unter dem Namen '" + handlerName + "' ist bereits ein Handler angemeldet");
		}
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		handle(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		handle(request, response);
	}

	private void handle(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String handlerName = request.getHeader(HEADER_HANDLER);
		// A missing header and an unknown name both give null here, and both lead to 404.
		ServletProtocolHandler handler = handlerName != null ? handlers.get(handlerName) : null;
		if (handler == null) {
			// The error text contains the name that was asked for, or "null" when the header is
			// missing.
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "Unbekannter Handler: " + handlerName);
			return;
		}
		try {
			handler.handle(request, response);
		} catch (ServletProtocolException e) {
			// Only the cause goes to the log as a stack trace, and the exception itself is logged
			// only by its message.
			logger.warn("Handler '" + handlerName + "': " + e.getMessage(), e.getCause());
			// If the handler has already committed output, no status can be set any more, so the
			// error is only logged.
			if (!response.isCommitted()) {
				response.sendError(e.getStatusCode(), e.getMessage());
			}
		}
	}

	/**
	 * Der angemeldete Benutzer der Anfrage (BASIC). Ohne gültige Anmeldung wird sie mit 401 angefordert.
	 * 
	 * @throws ServletProtocolException (401) wenn niemand angemeldet ist
	 */
	public static User getUser(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletProtocolException {
		try {
			// request.authenticate runs the container's BASIC login and may already set the 401
			// challenge on the response. Requests that are already logged in skip that step.
			if (request.getUserPrincipal() != null || request.authenticate(response)) {
				// The user is read from Jetty's base request, because only there is the
				// UserIdentity that HTTPAuthDMSLoginService created available.
				Authentication authentication = Request.getBaseRequest(request).getAuthentication();
				if (authentication instanceof Authentication.User) {
					UserIdentity identity = ((Authentication.User) authentication).getUserIdentity();
					// Identities that are not WrappedUserIdent are treated as not logged in and
					// end in the 401 below.
					if (identity instanceof WrappedUserIdent) {
						return ((WrappedUserIdent) identity).getUser();
					}
				}
			}
		} catch (ServletException e) {
			throw new ServletProtocolException("Anmeldung fehlgeschlagen", e);
		}
		// Reached whenever no WrappedUserIdent user was found, whether authenticate failed or the
		// identity was of another type.
		throw new ServletProtocolException(HttpServletResponse.SC_UNAUTHORIZED, "Anmeldung erforderlich");
	}

	/**
	 * Schreibt die Antwort als UTF-8
	 */
	public static void writeResponse(HttpServletResponse response, String contentType, String content) throws IOException {
		// Status and headers must be set before getWriter. The charset also has to be set before
		// that call, because it fixes the encoding the writer uses.
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType(contentType);
		response.setCharacterEncoding("UTF-8");
		response.getWriter().write(content);
	}
}
