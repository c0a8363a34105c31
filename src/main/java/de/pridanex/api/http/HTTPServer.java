package de.pridanex.api.http;

import de.pridanex.api.http.servletapi.ServletProtocolHandler;
import de.pridanex.api.http.ws.WSLoggingHandler;

import javax.servlet.Servlet;

import org.apache.cxf.endpoint.Client;
import org.eclipse.jetty.server.Handler;

/**
 * Der HTTP-Server des Servers: Servlets, Webservices (unter /services), Handler, Servlet-Protokolle
 * (unter /api/servlet), Sessions und die Konfiguration von SOAP-Clients.
 */
public interface HTTPServer {

	public void addServlet(Servlet servlet, String servletPath) throws HTTPServerException;

	public void removeServlet(Servlet servlet);

	/**
	 * Veröffentlicht einen Webservice unter /services/&lt;path&gt;
	 */
	public void addService(Object implementor, String path) throws HTTPServerException;

	public void removeService(Object implementor);

	public void addHandler(Handler handler);

	public void removeHandler(Handler handler);

	/**
	 * Meldet einen Handler an, der Anfragen an /api/servlet mit dem HTTP-Header "Handler: &lt;handlerName&gt;" bearbeitet
	 */
	public void addServletProtocolHandler(String handlerName, ServletProtocolHandler servletProtocolHandler) throws HTTPServerException;

	/**
	 * Erzeugt eine neue Session
	 * 
	 * @param sessionTimeout Gültigkeit in Millisekunden, ab dem letzten Zugriff
	 * @param attributes Attribute, die bei {@link #getSession(String, SessionBindAttribute...)} wieder angegeben werden müssen
	 */
	public Session requestSession(long sessionTimeout, SessionBindAttribute... attributes);

	/**
	 * @return die gültige Session oder null (unbekannt, abgelaufen oder Attribute passen nicht)
	 */
	public Session getSession(String sessionID, SessionBindAttribute... attributes);

	public void removeSession(String sessionID);

	/**
	 * Setzt Timeouts und Proxy am CXF-Client des Client-Proxys
	 */
	public Client configureSOAPClient(Object clientProxy);

	/**
	 * Wie {@link #configureSOAPClient(Object)}, zusätzlich mit dem internen Truststore
	 */
	public Client configureSOAPClientWitInternalTrustManager(Object clientProxy);

	public Client configureSOAPClientWitInternalTrustManager(Object clientProxy, boolean disableCNCheck);

	/**
	 * Meldet für den aktuellen Thread (Aufruf eines veröffentlichten Webservices) einen Handler an, der die
	 * eingegangene und die ausgehende Nachricht erhält
	 */
	public void setWSLoggingHandler(WSLoggingHandler handler);

	/**
	 * Meldet für einen Client-Proxy einen Handler an, der die gesendeten und empfangenen Nachrichten erhält
	 */
	public void setWSLoggingHandler(Object port, WSLoggingHandler handler);
}
