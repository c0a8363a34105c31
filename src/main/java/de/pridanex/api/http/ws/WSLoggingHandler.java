package de.pridanex.api.http.ws;

/**
 * Erhält die protokollierten SOAP-Nachrichten eines Webservice-Aufrufs
 */
@FunctionalInterface
public interface WSLoggingHandler {

	public void handleWSLoggingEvent(WSLoggingEvent event);
}
