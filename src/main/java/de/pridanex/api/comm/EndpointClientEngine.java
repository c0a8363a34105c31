/*
 * Opens the client side of an endpoint connection. The constructor connects, sends its name and
 * waits for the server's answer, then hands the socket to an EndpointConnection that shares this
 * engine's executor and protocol server. startEngine marks the session established and starts a
 * daemon thread running its receive loop. stopEngine closes the session first and the executor
 * after it.
 */
package de.pridanex.api.comm;

import de.pridanex.api.comm.endpoint.ConnectionSession;
import de.pridanex.api.comm.endpoint.ProtocolServer;
import de.pridanex.api.comm.endpoint.client.ClientCommEngine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

class EndpointClientEngine implements ClientCommEngine {

	private final EndpointProtocolServer protocolServer = new EndpointProtocolServer();
	private final ExecutorService executor;
	private final EndpointConnection connection;

	EndpointClientEngine(String host, int port, String name) throws IOException {
		Socket socket = new Socket(host, port);
		try {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(name);
			out.flush();
			// The handshake streams are unbuffered, so reading the single answer byte leaves every
			// later frame in the socket for the buffered reader of EndpointConnection.
			if (!new DataInputStream(socket.getInputStream()).readBoolean())
				throw new IOException("Der Server " + host + ":" + port + " hat die Verbindung abgelehnt");
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		this.executor = CommunicationManager.newExecutor(name + "-Endpoint-Client");
		this.connection = new EndpointConnection(this, protocolServer, socket, executor);
	}

	@Override
	public ProtocolServer getProtocolServer() {
		return protocolServer;
	}

	@Override
	public ConnectionSession getConnectionSession() {
		return connection;
	}

	/**
	 * Beginnt den Empfang; danach ist die Verbindung ESTABLISHED
	 */
	@Override
	public void startEngine() {
		// The session is established before the receive thread starts, so local calls are accepted
		// as soon as this returns.
		connection.establish();
		CommunicationManager.startThread("Endpoint-Client " + connection.getRemoteSocketAddress(), connection::receive);
	}

	@Override
	public void stopEngine() {
		connection.close();
		executor.shutdown();
	}
}
