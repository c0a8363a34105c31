/*
 * Immutable wrapper around a single logged message text.
 */
package de.pridanex.api.http.ws;

/**
 * Eine protokollierte SOAP-Nachricht
 */
public class WSLog {

	private final String log;

	public WSLog(String log) {
		this.log = log;
	}

	public String getLog() {
		return log;
	}
}
