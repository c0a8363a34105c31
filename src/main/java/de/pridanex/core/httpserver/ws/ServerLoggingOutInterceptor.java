package de.pridanex.core.httpserver.ws;

import de.pridanex.api.http.ws.WSLog;
import de.pridanex.core.httpserver.DefaultHTTPServerEngine;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.logging.Logger;

import org.apache.cxf.interceptor.LoggingMessage;
import org.apache.cxf.interceptor.LoggingOutInterceptor;

/**
 * Gibt jede ausgehende SOAP-Nachricht (Antwort oder Fault) eines veröffentlichten Webservices an
 * {@link DefaultHTTPServerEngine#serverOutputLogCallback(WSLog, boolean)}
 */
public class ServerLoggingOutInterceptor extends LoggingOutInterceptor {

	private final DefaultHTTPServerEngine engine;
	private final boolean isFault;

	public ServerLoggingOutInterceptor(DefaultHTTPServerEngine engine, boolean isFault) {
		// Mit Writer protokolliert CXF unabhängig vom Loglevel; die Ausgabe geht an log(...)
		super(new PrintWriter(Writer.nullWriter()));
		setLimit(Integer.MAX_VALUE);
		this.engine = engine;
		this.isFault = isFault;
	}

	/**
	 * Nur die Nachricht selbst, ohne Adresse und Header
	 */
	@Override
	protected String formatLoggingMessage(LoggingMessage loggingMessage) {
		return loggingMessage.getPayload().toString();
	}

	@Override
	protected void log(Logger logger, String message) {
		engine.serverOutputLogCallback(new WSLog(message), isFault);
	}
}
