/*
 * Receives every connection state change with its previous and new state.
 */
package de.pridanex.api.comm.endpoint;

public interface ConnectionStateListener {

	public void connectionStateChanged(ConnectionSession connectionSession, ConnectionState previousState, ConnectionState newState);
}
