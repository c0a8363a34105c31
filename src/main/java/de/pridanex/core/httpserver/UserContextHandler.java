package de.pridanex.core.httpserver;

import de.pridanex.shared.UserContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.ContextHandler;

/**
 * Handler fuer Initialisierung des UserCOntext
 */
public class UserContextHandler extends ContextHandler
{
	// Methods
	/**
	 * Setzt den UserContext fuer jede Anfrage zurueck und initialisiert ihn
	 */
	@Override
	public void doHandle( String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException
	{
		// User Context zuruecksetzen
		UserContext.Clear();
		// User Context initialisieren
		UserContext.SetRemoteAddress( new InetSocketAddress( InetAddress.getByName( request.getRemoteHost() ), request.getRemotePort() ) );
	}
}
