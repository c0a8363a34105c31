/*
 * Callbacks fired when a ClientSession connects or disconnects.
 */
package de.pridanex.api.client;

public interface ClientConnectionListener {

	public void clientConnected(ClientSession session);

	public void clientDisconnected(ClientSession session);
}
