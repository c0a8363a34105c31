package de.pridanex.api.comm.endpoint.client;

import de.pridanex.api.comm.endpoint.CommEngine;
import de.pridanex.api.comm.endpoint.ConnectionSession;

/**
 * Client-Seite: eine Verbindung zu einem Server; startEngine beginnt den Empfang
 */
public interface ClientCommEngine extends CommEngine {

	public ConnectionSession getConnectionSession();
}
