package de.pridanex.api.comm.socket;

/**
 * Übernimmt eine Verbindung für ein eigenes (Dialog-)Protokoll; danach wird die Verbindung geschlossen
 */
public interface SocketProtocolHandler {

	/**
	 * @param startCommand der Rest der ersten Zeile nach dem Target
	 */
	public void forwardCommunication(String startCommand, ClientSocketConnection clientConnection) throws SocketProtocolException;
}
