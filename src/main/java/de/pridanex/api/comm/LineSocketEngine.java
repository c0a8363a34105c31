/*
 * Serves a text protocol over TCP. Each accepted socket gets a daemon thread that reads lines and
 * dispatches each one by its first word. A target registered with addProtocolHandler takes over
 * the connection. Otherwise a simple line handler answers the line, and its result or an error is
 * written back as one line. The optional identity service supplies the user set in UserContext for
 * each line, and the set of open sockets lets stopEngine close them all.
 */
package de.pridanex.api.comm;

import de.pridanex.api.comm.socket.ClientSocketConnection;
import de.pridanex.api.comm.socket.ProtocolException;
import de.pridanex.api.comm.socket.ProtocolReturn;
import de.pridanex.api.comm.socket.SimpleLineProtocolHandler;
import de.pridanex.api.comm.socket.SocketEngine;
import de.pridanex.api.comm.socket.SocketEngineException;
import de.pridanex.api.comm.socket.SocketProtocolException;
import de.pridanex.api.comm.socket.SocketProtocolHandler;
import de.pridanex.shared.UserContext;
import de.pridanex.shared.security.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Zeilen-Socketserver (Zeichensatz ISO-8859-1, Zeilenende CRLF)
 */
class LineSocketEngine implements SocketEngine {

	private static final Logger logger = Logger.getLogger(LineSocketEngine.class);

	/**
	 * ISO-8859-1 maps every byte to one char and back, so no input byte makes decoding fail.
	 */
	private static final Charset CHARSET = StandardCharsets.ISO_8859_1;

	/** Wartezeit auf die nächste Zeile, danach wird die Verbindung geschlossen */
	private static final int DEFAULT_TIMEOUT = 5 * 60 * 1000;

	private final ServerSocket serverSocket;
	/**
	 * Registering the same target again replaces a line handler. addProtocolHandler refuses a
	 * second handler for a target instead.
	 */
	private final Map<String, SimpleLineProtocolHandler> lineHandlers = new ConcurrentHashMap<>();
	private final Map<String, SocketProtocolHandler> protocolHandlers = new ConcurrentHashMap<>();
	/**
	 * Sockets currently being served, so that stopEngine can close them and end their blocked
	 * reads.
	 */
	private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
	private volatile UserIdentityService userIdentityService;

	LineSocketEngine(int port) throws IOException {
		this.serverSocket = new ServerSocket(port);
	}

	@Override
	public void addSimpleLineProtocolHandler(String target, SimpleLineProtocolHandler handler) {
		lineHandlers.put(target, handler);
	}

	@Override
	public void addProtocolHandler(String target, SocketProtocolHandler handler) throws SocketEngineException {
		if (protocolHandlers.putIfAbsent(target, handler) != null)
			throw new SocketEngineException("Für '" + target + "' ist bereits ein Protokoll angemeldet");
	}

	@Override
	public void setUserIdentityService(UserIdentityService userIdentityService) {
		this.userIdentityService = userIdentityService;
	}

	@Override
	public void startEngine() {
		CommunicationManager.startThread("SocketEngine-Accept " + serverSocket.getLocalPort(), () -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					CommunicationManager.startThread("SocketEngine " + socket.getRemoteSocketAddress(), () -> serve(socket));
				} catch (IOException e) {
					if (!serverSocket.isClosed())
						logger.error("Fehler beim Annehmen einer Verbindung", e);
				}
			}
		});
	}

	@Override
	public void stopEngine() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			logger.warn("Fehler beim Schließen des Ports", e);
		}
		for (Socket socket : new ArrayList<>(sockets)) {
			try {
				// Closing a socket makes the read in its serve thread throw, which ends that
				// thread through its finally block.
				socket.close();
			} catch (IOException e) {
				// egal
			}
		}
	}

	private void serve(Socket socket) {
		sockets.add(socket);
		InetSocketAddress remoteAddress = (InetSocketAddress) socket.getRemoteSocketAddress();
		try {
			Connection connection = new Connection(socket);
			String line;
			while ((line = connection.readLine()) != null) {
				// Example: "echo  hello world " is trimmed to "echo  hello world" and split at the
				// first space into target "echo" and input " hello world". A line without a space
				// has an empty input.
				line = line.trim();
				if (line.isEmpty())
					continue;
				int space = line.indexOf(' ');
				String target = space < 0 ? line : line.substring(0, space);
				String input = space < 0 ? "" : line.substring(space + 1);

				// The user is looked up again for every line, so a change in the identity service
				// applies from the next line on.
				User user = connection.getUser();
				UserContext.SetRemoteAddress(remoteAddress);
				UserContext.SetUser(user);
				try {
					// Protocol handlers are checked first, so they win over a line handler
					// registered for the same target.
					SocketProtocolHandler protocolHandler = protocolHandlers.get(target);
					if (protocolHandler != null) {
						try {
							protocolHandler.forwardCommunication(input, connection);
						} catch (SocketProtocolException | RuntimeException e) {
							logger.warn("Fehler im Protokoll '" + target + "' mit " + remoteAddress + ": " + e.getMessage(), e);
							connection.println(ProtocolReturn.ErrorReturn(e.getMessage()).toString());
						}
						// After a protocol handler returns, even after an error, serve ends and
						// the finally block closes the socket.
						return;
					}

					ProtocolReturn result;
					SimpleLineProtocolHandler handler = lineHandlers.get(target);
					// An unknown target is answered with an error line; the connection stays open
					// for the next line.
					if (handler == null) {
						result = ProtocolReturn.ErrorReturn("Unbekanntes Ziel " + target);
					} else {
						try {
							result = handler.protocolHandle(remoteAddress, user, target, input);
						} catch (ProtocolException e) {
							result = ProtocolReturn.ErrorReturn(e.getMessage());
						} catch (RuntimeException e) {
							logger.error("Fehler bei '" + line + "' von " + remoteAddress, e);
							result = ProtocolReturn.ErrorReturn(e.toString());
						}
					}
					// A handler returning null is answered with OkReturn.
					connection.println(result != null ? result.toString() : ProtocolReturn.OkReturn.toString());
				} finally {
					// The context is per thread, so it is cleared after every line and set anew
					// for the next one.
					UserContext.Clear();
				}
			}
		} catch (IOException e) {
			logger.debug("Verbindung " + remoteAddress + " beendet: " + e);
		} finally {
			sockets.remove(socket);
			try {
				socket.close();
			} catch (IOException e) {
				// egal
			}
		}
	}

	private class Connection implements ClientSocketConnection {

		private final Socket socket;
		private final BufferedReader reader;
		private final Writer writer;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), CHARSET));
			this.writer = new OutputStreamWriter(socket.getOutputStream(), CHARSET);
		}

		@Override
		public User getUser() {
			UserIdentityService identityService = userIdentityService;
			return identityService != null ? identityService.getUser((InetSocketAddress) socket.getRemoteSocketAddress()) : null;
		}

		@Override
		public synchronized void println(String line) throws IOException {
			writer.write(line + "\r\n");
			writer.flush();
		}

		@Override
		public String readLine() throws IOException {
			return readLine(DEFAULT_TIMEOUT);
		}

		@Override
		public String readLine(int timeout) throws IOException {
			// The timeout is set on every call, so a short timeout given by a protocol handler
			// does not carry over to later default reads.
			socket.setSoTimeout(timeout);
			try {
				return reader.readLine();
			} catch (SocketTimeoutException e) {
				// A timeout is reported like the end of the stream; in serve this ends the loop
				// and closes the connection after 5 minutes without a line.
				return null;
			}
		}

		@Override
		public void aboard() {
			// Any later read or write on this connection then fails with an IOException.
			try {
				socket.close();
			} catch (IOException e) {
				// egal
			}
		}
	}
}
