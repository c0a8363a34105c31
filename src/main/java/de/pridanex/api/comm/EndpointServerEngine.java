/*
 * Accepts endpoint connections on one port. startEngine runs an accept loop that gives each socket
 * its own daemon thread. serve does the name handshake, wraps an accepted socket in an
 * EndpointConnection and runs its receive loop until the connection ends. All connections share
 * this engine's protocol server and executor, and the set of live connections lets stopEngine
 * close them. Listeners hear of each socket as initiated, then as either rejected or accepted.
 */
package de.pridanex.api.comm;

import de.pridanex.api.comm.endpoint.ConnectionState;
import de.pridanex.api.comm.endpoint.ProtocolServer;
import de.pridanex.api.comm.endpoint.server.ServerCommEngine;
import de.pridanex.api.comm.endpoint.server.ServerCommEngineListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;

class EndpointServerEngine implements ServerCommEngine {

	private static final Logger logger = Logger.getLogger(EndpointServerEngine.class);

	/** Wartezeit auf den Namen des Protokolls nach dem Verbindungsaufbau */
	private static final int HANDSHAKE_TIMEOUT = 10000;

	private final String name;
	private final ServerSocket serverSocket;
	private final EndpointProtocolServer protocolServer = new EndpointProtocolServer();
	private final List<ServerCommEngineListener> listeners = new CopyOnWriteArrayList<>();
	private final Set<EndpointConnection> connections = ConcurrentHashMap.newKeySet();
	private final ExecutorService executor;

	EndpointServerEngine(int port, String name) throws IOException {
		this.name = name;
		this.serverSocket = new ServerSocket(port);
		this.executor = CommunicationManager.newExecutor(name + "-Endpoint");
	}

	@Override
	public ProtocolServer getProtocolServer() {
		return protocolServer;
	}

	@Override
	public void addServerCommEngineListener(ServerCommEngineListener listener) {
		listeners.add(listener);
	}

	@Override
	public void startEngine() {
		CommunicationManager.startThread(name + "-Endpoint-Accept " + serverSocket.getLocalPort(), () -> {
			// Closing the server socket in stopEngine makes accept throw; the closed check then
			// ends the loop without logging.
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					CommunicationManager.startThread(name + "-Endpoint " + socket.getRemoteSocketAddress(), () -> serve(socket));
				} catch (IOException e) {
					if (!serverSocket.isClosed())
						logger.error("Fehler beim Annehmen einer Verbindung", e);
				}
			}
		});
	}

	private void serve(Socket socket) {
		for (ServerCommEngineListener l : listeners)
			l.clientConnectionInitiated(socket);
		EndpointConnection connection = null;
		try {
			// Limits the wait for the client's name to 10 seconds; a timeout or any read error
			// rejects the socket. EndpointConnection resets the timeout to 0.
			socket.setSoTimeout(HANDSHAKE_TIMEOUT);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// Only a client sending exactly this engine's name is accepted. The answer is sent
			// either way, so the client can report the refusal.
			boolean accepted = name.equals(in.readUTF());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeBoolean(accepted);
			out.flush();
			if (accepted)
				connection = new EndpointConnection(this, protocolServer, socket, executor);
		} catch (IOException e) {
			logger.debug("Verbindungsaufbau von " + socket.getRemoteSocketAddress() + " fehlgeschlagen: " + e);
		}
		if (connection == null) {
			logger.warn("Verbindung von " + socket.getRemoteSocketAddress() + " abgelehnt");
			for (ServerCommEngineListener l : listeners)
				l.clientConnectionRejected(socket);
			try {
				socket.close();
			} catch (IOException e) {
				// egal
			}
			return;
		}
		for (ServerCommEngineListener l : listeners)
			l.clientConnectionAccepted(socket, connection);
		// Added before the closed check, so either stopEngine sees the connection in its snapshot
		// or this thread sees the closed port and closes the connection itself.
		connections.add(connection);
		if (serverSocket.isClosed()) {
			connection.close();
		} else {
			connection.establish();
			// Blocks this thread until the connection ends.
			connection.receive();
		}
		connections.remove(connection);
	}

	/**
	 * Schließt den Port und alle Verbindungen; deren Listener werden noch in diesem Aufruf benachrichtigt
	 */
	@Override
	public void stopEngine() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			logger.warn("Fehler beim Schließen des Ports", e);
		}
		for (EndpointConnection connection : new ArrayList<>(connections)) {
			// Connections that already ended regularly are skipped. close() on the others fails
			// their open calls and notifies their listeners before this returns.
			if (connection.getConnectionState() != ConnectionState.DISCONNECTED)
				connection.close();
		}
		executor.shutdown();
	}
}
