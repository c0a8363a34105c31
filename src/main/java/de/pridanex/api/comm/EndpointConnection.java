/*
 * Carries one endpoint connection in both directions. receive() reads frames in its own thread and
 * dispatches each request to a service of the protocol server. call() writes requests and parks a
 * future per call ID until the matching RESPONSE or ERROR frame completes it. Requests that want
 * an answer run on the engine's shared executor, the others one by one on a per-connection
 * executor. All writers share one output stream guarded by send(). finish() runs once: it closes
 * the socket, fails the open calls and reports the final state to the listeners.
 */
package de.pridanex.api.comm;

import de.pridanex.api.comm.endpoint.CommEngine;
import de.pridanex.api.comm.endpoint.ConnectionSession;
import de.pridanex.api.comm.endpoint.ConnectionState;
import de.pridanex.api.comm.endpoint.ConnectionStateListener;
import de.pridanex.api.comm.endpoint.RemoteException;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.comm.endpoint.message.InflowMessage;
import de.pridanex.api.comm.endpoint.service.Service;
import de.pridanex.api.comm.endpoint.service.ServiceMethod;
import de.pridanex.shared.UserContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.apache.log4j.Logger;

/**
 * Eine Verbindung des Endpoint-Protokolls (Frames siehe {@link CommunicationManager})
 */
class EndpointConnection implements ConnectionSession {

	private static final Logger logger = Logger.getLogger(EndpointConnection.class);

	private static final byte REQUEST = 1;
	private static final byte RESPONSE = 2;
	private static final byte ERROR = 3;

	private final CommEngine engine;
	private final EndpointProtocolServer protocolServer;
	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	/** Aufrufe mit Antwort laufen parallel, Aufrufe ohne Antwort (Benachrichtigungen) der Reihe nach */
	private final ExecutorService executor;
	private final ExecutorService orderedExecutor;

	/**
	 * Only calls that requested an answer are registered here, keyed by call ID. complete()
	 * removes an entry when its answer arrives, and finish() fails whatever is left.
	 */
	private final Map<Integer, CompletableFuture<byte[]>> pendingCalls = new ConcurrentHashMap<>();
	/**
	 * Call IDs start at 1. The answer frame echoes the ID, so replies to parallel calls can arrive
	 * in any order.
	 */
	private final AtomicInteger nextCallId = new AtomicInteger();
	private final Map<String, Object> attributes = new ConcurrentHashMap<>();
	private final List<ConnectionStateListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Guards finish(), so the socket is closed and the listeners hear the final state only once,
	 * even when close() and the receive thread race.
	 */
	private final AtomicBoolean finished = new AtomicBoolean();
	/**
	 * Set before the socket is closed, so the exception the receive loop then sees counts as a
	 * regular end and not as an abort.
	 */
	private volatile boolean closing = false;
	private volatile ConnectionState state = ConnectionState.CONNECTING;

	EndpointConnection(CommEngine engine, EndpointProtocolServer protocolServer, Socket socket, ExecutorService executor) throws IOException {
		this.engine = engine;
		this.protocolServer = protocolServer;
		this.socket = socket;
		this.executor = executor;
		this.orderedExecutor = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "Endpoint-Notify " + socket.getRemoteSocketAddress());
			t.setDaemon(true);
			return t;
		});
		// Clears any handshake timeout set by the server engine; from here on reads block until a
		// frame arrives or the socket closes.
		socket.setSoTimeout(0);
		this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	void establish() {
		setState(ConnectionState.ESTABLISHED);
	}

	/**
	 * Empfängt bis zum Verbindungsende (im aufrufenden Thread)
	 */
	void receive() {
		boolean regular = false;
		try {
			while (true) {
				byte kind;
				try {
					// An end of stream exactly at a frame boundary is the peer's regular close. An
					// end in the middle of a frame throws from a later read and counts as an
					// abort.
					kind = in.readByte();
				} catch (EOFException e) {
					regular = true;
					break;
				}
				int id = in.readInt();
				switch (kind) {
				// The whole frame is read here in the receive thread before processing is handed
				// off, so the stream stays aligned on frame boundaries. Requests with reply go to
				// the shared executor and run in parallel; the rest go to the single-thread
				// executor and keep their arrival order.
				case REQUEST:
					boolean reply = in.readBoolean();
					String serviceName = readString();
					short method = in.readShort();
					byte[] data = readBlock();
					(reply ? executor : orderedExecutor).execute(() -> processRequest(id, reply, serviceName, method, data));
					break;
				case RESPONSE:
					complete(id, readBlock(), null);
					break;
				case ERROR:
					int code = in.readInt();
					complete(id, null, new ServiceException(code, readString()));
					break;
				default:
					// After an unknown type the position of the next frame cannot be found, so the
					// connection is aborted.
					throw new IOException("Unbekannter Nachrichtentyp " + kind);
				}
			}
		} catch (IOException | RuntimeException e) {
			// After close() or finish() the closed socket makes reads fail; closing turns that
			// into DISCONNECTED instead of STOPPED, and only unexpected failures are logged.
			regular = closing;
			if (!closing)
				logger.warn("Verbindung zu " + getRemoteSocketAddress() + " abgebrochen: " + e);
		}
		finish(regular ? ConnectionState.DISCONNECTED : ConnectionState.STOPPED);
	}

	/**
	 * Beendet die Verbindung regulär; die Listener werden noch in diesem Aufruf benachrichtigt
	 */
	void close() {
		closing = true;
		finish(ConnectionState.DISCONNECTED);
	}

	private void finish(ConnectionState newState) {
		// Only the first caller continues; later calls, such as the receive loop ending after
		// close(), return at once.
		if (!finished.compareAndSet(false, true))
			return;
		closing = true;
		try {
			socket.close();
		} catch (IOException e) {
			// bereits geschlossen
		}
		// Notifications already queued still run, but new ones are refused. The shared executor
		// belongs to the engine and is shut down there.
		orderedExecutor.shutdown();
		RemoteException ex = new RemoteException("Die Verbindung wurde getrennt");
		// Every caller still waiting in callRemoteMethod or on an async callback gets a
		// RemoteException instead of waiting forever.
		for (CompletableFuture<byte[]> call : pendingCalls.values())
			call.completeExceptionally(ex);
		pendingCalls.clear();
		setState(newState);
	}

	private void setState(ConnectionState newState) {
		ConnectionState previous = state;
		state = newState;
		// Listeners run in the thread that changed the state; an exception from one is logged, so
		// the others are still told.
		for (ConnectionStateListener listener : listeners) {
			try {
				listener.connectionStateChanged(this, previous, newState);
			} catch (RuntimeException e) {
				logger.error("Fehler in einem ConnectionStateListener", e);
			}
		}
	}

	private void processRequest(int id, boolean reply, String serviceName, short method, byte[] data) {
		try {
			Service service = protocolServer.getService(serviceName);
			// An unknown service is reported with code UNSPECIFIED (-1), an unknown method with
			// code -10.
			if (service == null)
				throw new ServiceException(ServiceException.UNSPECIFIED, "Unbekannter Service: " + serviceName);
			ServiceMethod serviceMethod = null;
			// Methods are matched by their numeric ID. The loop does not stop at a match, so with
			// duplicate IDs the last one wins.
			for (ServiceMethod m : service.getServiceMethods())
				if (m.getId() == method)
					serviceMethod = m;
			if (serviceMethod == null)
				throw new ServiceException(-10, "Unbekannte Methode " + method + " im Service " + serviceName);
			logger.trace("Aufruf " + serviceName + "." + serviceMethod.getName() + " von " + getRemoteSocketAddress());

			// The remote address and its user are set for the service call and cleared in finally,
			// because pool threads are reused by other calls and connections.
			UserContext.SetRemoteAddress((InetSocketAddress) getRemoteSocketAddress());
			UserContext.SetUser(protocolServer.getUser((InetSocketAddress) getRemoteSocketAddress()));
			byte[] result = service.processMessage(engine, this, method, new InflowMessage(data));
			// A null result is sent as an empty data block, so the caller always receives a byte
			// array.
			if (reply)
				send(RESPONSE, id, out -> writeBlock(result != null ? result : new byte[0]));
		} catch (ServiceException e) {
			// Without reply the peer expects no frame, so service errors are only logged.
			if (reply)
				sendError(id, e.getErrorCode(), e.getMessage());
			else
				logger.warn("Fehler im Aufruf " + serviceName + "/" + method + " ohne Antwort: " + e.getMessage());
		} catch (RuntimeException e) {
			logger.error("Fehler im Aufruf " + serviceName + "/" + method, e);
			// Unexpected exceptions reach the caller with code UNSPECIFIED and the exception's
			// text as the message.
			if (reply)
				sendError(id, ServiceException.UNSPECIFIED, e.toString());
		} catch (RemoteException e) {
			// Thrown by send when the connection is already gone; nothing more can be reported to
			// the peer.
			logger.debug("Antwort konnte nicht gesendet werden: " + e.getMessage());
		} finally {
			UserContext.Clear();
		}
	}

	private void sendError(int id, int code, String message) {
		try {
			send(ERROR, id, out -> {
				out.writeInt(code);
				writeString(message);
			});
		} catch (RemoteException e) {
			logger.debug("Fehlermeldung konnte nicht gesendet werden: " + e.getMessage());
		}
	}

	private void complete(int id, byte[] data, Exception e) {
		// Removing the entry means a second answer with the same ID lands in the warning branch.
		CompletableFuture<byte[]> call = pendingCalls.remove(id);
		if (call == null)
			logger.warn("Antwort auf unbekannten Aufruf " + id);
		else if (e != null)
			call.completeExceptionally(e);
		else
			call.complete(data);
	}

	private CompletableFuture<byte[]> call(String serviceName, short method, byte[] data, boolean reply) throws RemoteException {
		// Calls are only allowed while ESTABLISHED, so they fail at once both before establish()
		// and after finish().
		if (state != ConnectionState.ESTABLISHED)
			throw new RemoteException("Die Verbindung ist nicht aufgebaut: " + state);
		int id = nextCallId.incrementAndGet();
		CompletableFuture<byte[]> result = new CompletableFuture<>();
		// Registered before sending, because the answer can arrive on the receive thread before
		// send returns.
		if (reply)
			pendingCalls.put(id, result);
		try {
			send(REQUEST, id, out -> {
				out.writeBoolean(reply);
				writeString(serviceName);
				out.writeShort(method);
				writeBlock(data);
			});
		} catch (RemoteException e) {
			// A failed send never gets an answer, so the entry is dropped before rethrowing.
			pendingCalls.remove(id);
			throw e;
		}
		return result;
	}

	@Override
	public byte[] callRemoteMethod(String serviceName, short method, byte[] data) throws ServiceException, RemoteException, InterruptedException {
		try {
			// Blocks until the answer arrives or finish fails the call; an interrupt while waiting
			// is passed on as InterruptedException.
			return call(serviceName, method, data, true).get();
		} catch (ExecutionException e) {
			// The future holds the exact exception given to completeExceptionally: a
			// ServiceException built from an ERROR frame, or the RemoteException from finish.
			if (e.getCause() instanceof ServiceException)
				throw (ServiceException) e.getCause();
			if (e.getCause() instanceof RemoteException)
				throw (RemoteException) e.getCause();
			throw new RemoteException(e.getCause().toString(), e.getCause());
		}
	}

	@Override
	public void callRemoteMethodAsync(String serviceName, short method, byte[] data, BiConsumer<byte[], Exception> callback) throws RemoteException {
		// With a null callback no answer is requested and the returned future is left unused.
		CompletableFuture<byte[]> result = call(serviceName, method, data, callback != null);
		// The callback runs in the thread that completes the call, usually the receive thread, so
		// a blocking callback delays all further frames of this connection. If the call is already
		// completed, the callback runs right here.
		if (callback != null)
			result.whenComplete((r, e) -> callback.accept(r, (Exception) e));
	}

	private interface FrameWriter {
		void write(DataOutputStream out) throws IOException;
	}

	private void send(byte kind, int id, FrameWriter body) throws RemoteException {
		// Locking the stream keeps each frame whole when executor threads send responses while
		// other threads send calls; the flush sends each frame at once.
		synchronized (out) {
			try {
				out.writeByte(kind);
				out.writeInt(id);
				body.write(out);
				out.flush();
			} catch (IOException e) {
				throw new RemoteException("Fehler beim Senden an " + getRemoteSocketAddress() + ": " + e.getMessage(), e);
			}
		}
	}

	private void writeBlock(byte[] data) throws IOException {
		out.writeInt(data.length);
		out.write(data);
	}

	private void writeString(String s) throws IOException {
		// A null text is sent as an empty string, so the receiver reads it back as empty and never
		// as null.
		writeBlock((s != null ? s : "").getBytes(StandardCharsets.UTF_8));
	}

	private byte[] readBlock() throws IOException {
		// A length of 0 returns an empty array at once. A negative length throws
		// NegativeArraySizeException, which receive treats as an abort.
		int length = in.readInt();
		// Der Puffer wächst erst mit den tatsächlich empfangenen Daten
		byte[] data = new byte[Math.min(length, 65536)];
		int read = 0;
		while (true) {
			in.readFully(data, read, data.length - read);
			read = data.length;
			if (read == length)
				return data;
			// The long multiplication keeps 2 * read from overflowing int. Example for a length of
			// 200000: reads 65536 bytes, grows to 131072 and reads 65536 more, then grows to
			// min(200000, 262144) = 200000 and reads the last 68928.
			data = Arrays.copyOf(data, (int) Math.min(length, 2L * read));
		}
	}

	private String readString() throws IOException {
		return new String(readBlock(), StandardCharsets.UTF_8);
	}

	@Override
	public Object getSessionAttribute(String key) {
		return attributes.get(key);
	}

	@Override
	public void setSessionAttribute(String key, Object value) {
		// Null removes the key, since ConcurrentHashMap accepts no null values.
		if (value == null)
			attributes.remove(key);
		else
			attributes.put(key, value);
	}

	@Override
	public ConnectionState getConnectionState() {
		return state;
	}

	@Override
	public SocketAddress getRemoteSocketAddress() {
		return socket.getRemoteSocketAddress();
	}

	@Override
	public void addConnectionStateListener(ConnectionStateListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeConnectionSessionListener(ConnectionStateListener listener) {
		listeners.remove(listener);
	}
}
