package de.pridanex.core.service.manufacturer.ford.fsa;

import de.pridanex.core.service.manufacturer.ford.fordstar.CleartextStringLogger;

import org.apache.cxf.endpoint.Client;

/**
 * Basis der Ford-SOAP-Clients: hält die zuletzt gesendete und empfangene Nachricht im Klartext
 * fest, sobald {@link #enableLog(Client)} die Interceptoren an einen Client gehängt hat.
 */
public abstract class AbstractWSClient {

	private CleartextStringLogger outputLogger = new CleartextStringLogger();

	private CleartextStringLogger inputLogger = new CleartextStringLogger();

	protected void enableLog(Client client) {
		client.getOutInterceptors().add(outputLogger);
		client.getInInterceptors().add(inputLogger);
	}

	/**
	 * Returns what the input interceptor captured. It is only filled once enableLog has attached
	 * the interceptors to a client.
	 */
	protected String getLastInputLog() {
		return inputLogger.getLog();
	}

	protected String getLastOutputLog() {
		return outputLogger.getLog();
	}

	protected void clearLastLog() {
		inputLogger.clear();
		outputLogger.clear();
	}
}
