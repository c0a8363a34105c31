package de.pridanex.api.comm.endpoint.server;

import de.pridanex.api.comm.endpoint.ConnectionSession;

import java.net.Socket;

public interface ServerCommEngineListener {

	/** eine TCP-Verbindung ist eingegangen */
	public void clientConnectionInitiated(Socket socket);

	/** die Verbindung wurde abgelehnt (falsches Protokoll) */
	public void clientConnectionRejected(Socket socket);

	/** die Verbindung wurde angenommen; die Session wird danach ESTABLISHED */
	public void clientConnectionAccepted(Socket socket, ConnectionSession connectionSession);
}
