package de.pridanex.api.comm.endpoint.server;

import de.pridanex.api.comm.endpoint.CommEngine;

/**
 * Server-Seite: nimmt Verbindungen an (startEngine) und bietet den Clients die lokalen Services an
 */
public interface ServerCommEngine extends CommEngine {

	public void addServerCommEngineListener(ServerCommEngineListener listener);
}
