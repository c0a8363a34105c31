package de.pridanex.core.httpserver.ws;

import de.pridanex.api.http.ws.WSLog;
import de.pridanex.core.httpserver.DefaultHTTPServerEngine;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.logging.Logger;

import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingMessage;

/**
 * Merkt sich je Thread die zuletzt eingegangene SOAP-Nachricht eines veröffentlichten Webservices
 * ({@link DefaultHTTPServerEngine#setWSLoggingHandler(de.pridanex.api.http.ws.WSLoggingHandler)})
 */
public class ServerLoggingInInterceptor extends LoggingInInterceptor {

	private final ThreadLocal<WSLog> lastLog = ThreadLocal.withInitial(() -> new WSLog(""));

	public ServerLoggingInInterceptor(DefaultHTTPServerEngine engine) {
		// Mit Writer protokolliert CXF unabhängig vom Loglevel; die Ausgabe geht an log(...)
		super(new PrintWriter(Writer.nullWriter()));
		setLimit(Integer.MAX_VALUE);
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
		lastLog.set(new WSLog(message));
	}

	/**
	 * @return die zuletzt in diesem Thread eingegangene Nachricht
	 */
	public WSLog getLog() {
		return lastLog.get();
	}
}
