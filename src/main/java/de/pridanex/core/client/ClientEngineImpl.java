/*
 * Runs the server side of client communication: initEngine creates a server comm engine on a fixed
 * port, registers local services and a listener, startEngine writes a properties file that tells
 * clients the ports and this host's IPv4 addresses, and startEngineDelayed starts the comm engine
 * itself. Each connection that reaches ESTABLISHED gets a ClientSessionImpl, stored both as a
 * session attribute and in a synchronized list, and removed again when the connection leaves that
 * state. Listeners hear about connects through clientConnecting and about disconnects through
 * connectionDisconnected. Generic JSON messages travel both ways wrapped in a protobuf
 * GenericMessageRequest sent to method 1 of "GenericService".
 */
package de.pridanex.core.client;

import com.google.protobuf.InvalidProtocolBufferException;

import de.pridanex.api.client.ClientConnectionListener;
import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.comm.CommunicationManager;
import de.pridanex.api.comm.endpoint.CommEngine;
import de.pridanex.api.comm.endpoint.ConnectionSession;
import de.pridanex.api.comm.endpoint.ConnectionState;
import de.pridanex.api.comm.endpoint.ConnectionStateListener;
import de.pridanex.api.comm.endpoint.ProtocolServer;
import de.pridanex.api.comm.endpoint.RemoteException;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.comm.endpoint.message.InflowMessage;
import de.pridanex.api.comm.endpoint.server.ServerCommEngine;
import de.pridanex.api.comm.endpoint.server.ServerCommEngineListener;
import de.pridanex.api.comm.endpoint.service.Service;
import de.pridanex.api.comm.endpoint.service.ServiceMethod;
import de.pridanex.api.db.DatabaseDialect;
import de.pridanex.core.ServerContext;
import de.pridanex.core.client.service.SMSService;
import de.pridanex.core.db.DatabaseConfiguration;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.utils.Utils;
import de.pridanex.shared.UserContext;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericResponse;
import de.bravania.shared.communication.service.hybrid.GenericServiceMessages.GenericMessageRequest;
import de.bravania.shared.communication.service.hybrid.GenericServiceMessages.GenericMessageResponse;
import de.bravania.shared.communication.service.hybrid.GenericServiceStatics;
import de.bravania.shared.utils.Crypter;
import de.bravania.shared.utils.CrypterException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class ClientEngineImpl extends AbstractServerEngine implements ClientEngine {

	/**
	 * Attribute key under which each ConnectionSession carries its ClientSessionImpl;
	 * connectionEstablished writes it and every lookup by connection reads it, so both sides must
	 * use this same key.
	 */
	private final static String SessionAttributeKey = "ClientSession";

	private static Logger logger = Logger.getLogger(ClientEngineImpl.class);

	private ServerContext server;
	private int serverPort;
	private int dataTransferPort;
	private ServerCommEngine serverCommEngine;
	private ProtocolServer protocolServer;

	//interne Liste für die ClientSessions
	private List<ClientSessionImpl> clientSessions = Collections.synchronizedList(new ArrayList<ClientSessionImpl>());

	/**
	 * Copy-on-write lets the fire methods iterate over a snapshot while listeners are added or
	 * removed, without taking a lock.
	 */
	private List<ClientConnectionListener> clientConnectionListeners = new CopyOnWriteArrayList<>();

	/**
	 * Both ports are fixed here: serverPort goes to the comm engine in initEngine, while
	 * dataTransferPort is only published in the client config file and logged.
	 */
	public ClientEngineImpl(ServerContext server) {
		this.server = server;
		this.serverPort = 37271;
		this.dataTransferPort = 37272;
		setEngineState(EngineState.CREATED);
	}

	@Override
	public void addClientConnectionListener(ClientConnectionListener listener) {

		// The duplicate check compares references with ==, not equals, so registering the same
		// object twice keeps one entry, while two distinct objects that are equal are both kept.
		boolean isAlreadyRegistered = false;
		for (ClientConnectionListener l : clientConnectionListeners) {
			if (l == listener) {
				isAlreadyRegistered = true;
				break;
			}
		}

		if (!isAlreadyRegistered)
			clientConnectionListeners.add(listener);

	}

	@Override
	public void removeClientConnectionListener(ClientConnectionListener listener) {
		// Removing a listener that was never added leaves the list unchanged.
		clientConnectionListeners.remove(listener);
	}

	@Override
	public String getEngineName() {
		return "Client Engine";
	}

	@Override
	public String getEngineDescription() {
		return "Netzwerk-Kommunikation mit den DMSClients über ein flexibles und erweiterbares Protokoll";
	}

	@Override
	public List<ClientSession> getClientSessions() {
		// Returns a read-only view of the live list, not a copy, so sessions added or removed
		// later show through to the caller.
		return Collections.unmodifiableList(clientSessions);
	}

	@Override
	public void initEngine() throws EngineException, StateException {
		setEngineState(EngineState.INITIALIZING);

		try {
			// The comm engine is only created here, not started; it starts listening in
			// startEngineDelayed.
			this.serverCommEngine = CommunicationManager.createServerCommEngine(this.serverPort, "PridaNex");

			this.protocolServer = serverCommEngine.getProtocolServer();

			// Services einbinden
			this.protocolServer.addLocalService(new DMSService(this, this.server));
			// Services are registered before the comm engine starts, so they are available to the
			// first connection.
			this.protocolServer.addLocalService(new SMSService(this.server));
			this.protocolServer.addLocalService(new GenericServiceSkeleton());

			// Auth-Service
			this.protocolServer.setUserIdentityService(new EndpointUserIdentityService());

			// This listener attaches itself to each accepted connection; without it no
			// ClientSession would ever be created or removed.
			serverCommEngine.addServerCommEngineListener(new CommListener());
		} catch (IOException e) {
			logger.error("Fehler beim initialisieren der CommEndpointEngine: " + e.getLocalizedMessage(), e);
			// On failure the state set at the start of this method is left as it is and the
			// IOException is rethrown wrapped.
			throw new EngineException(e);
		}

		setEngineState(EngineState.INITIALIZED);
	}

	@Override
	public void startEngine() throws EngineException, StateException {
		// Starting requires a completed initEngine; any other state is rejected with a
		// StateException.
		if (!isInitialized())
			throw new StateException("Die Engine kann in diesem Zustand nicht gestartet werden: " + getEngineState());
		setEngineState(EngineState.STARTING);

		// Only the client config file is written at this point; the network side stays closed
		// until startEngineDelayed runs.
		writeClientConfig();	

		logger.debug("Die Engine wurde gestartet");
		setEngineState(EngineState.STARTED);
	}

	@Override
	public void startEngineDelayed() throws EngineException, StateException {
		logger.debug("Die Engine wird verzögert gestartet. ServerPort: " + this.serverPort + ". TransferPort: " + this.dataTransferPort);
		// Opens the server port by starting the comm engine created in initEngine; startEngine
		// alone does not accept connections.
		this.serverCommEngine.startEngine();
	}

	/**
	 * Builds the client config from both ports plus one entry per non-loopback IPv4 address,
	 * numbered from 0. Example: interfaces carrying loopback, one IPv6 address and two other IPv4
	 * addresses yield entry.0, entry.1 and count 2.
	 */
	private void writeClientConfig() {

		Properties prop = new Properties();
		prop.setProperty("comm.server.endpoint.serverPort", "" + this.serverPort);
		prop.setProperty("comm.server.endpoint.dataPort", "" + this.dataTransferPort);
		int ips = 0;
		try {
			Enumeration<NetworkInterface> enumNetwork = NetworkInterface.getNetworkInterfaces();
			while (enumNetwork.hasMoreElements()) {
				NetworkInterface intf = enumNetwork.nextElement();

				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress addr = enumIpAddr.nextElement();

					// IPv6 and loopback addresses are skipped, so only IPv4 addresses other than
					// loopback are published.
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						prop.setProperty("comm.server.endpoint.loaded.ip.entry." + ips, addr.getHostAddress());
						ips++;
					}
				}
			}
		} catch (SocketException e) {
			// If enumeration fails midway, the entries found so far are kept and the file is still
			// written.
			logger.error("Konnte nicht über die NetworkInterfaces enumerieren: " + e.getLocalizedMessage(), e);
		}
		// The count is set after the loop, so it always equals the number of entry keys written,
		// even after an aborted enumeration.
		prop.setProperty("comm.server.endpoint.loaded.ip.count", "" + ips);

		try {
			// The file is overwritten in the DMS config directory on every start; a write failure
			// is only logged and the engine still reaches STARTED.
			File outFile = new File(server.getDmsEngine().getDmsConfigPath(), "clientConfig.prop");
			try (FileWriter writer = new FileWriter(outFile)) {
				prop.store(writer, "Client-Konfiguration");
			}
		} catch (IOException e) {
			logger.error("Konnte die Client-Konfiguration nicht schreiben: " + e.getLocalizedMessage(), e);
		}

	}

	@Override
	public void addService(Service service) {
		try {
			// Services can be added only once initialization has completed, since protocolServer
			// is created in initEngine; the checked EngineException is turned into an unchecked
			// IllegalStateException.
			ensureMinimalEngineState(EngineState.INITIALIZED);
		} catch (EngineException e) {
			throw new IllegalStateException("Engine muss erfolgreich initialisiert sein bevor weiteren Services hinzugefügt werden können");
		}
		this.protocolServer.addLocalService(service);
	}

	@Override
	public void removeService(Service service) {
		try {
			ensureMinimalEngineState(EngineState.INITIALIZED);
		} catch (EngineException e) {
			throw new IllegalStateException("Engine muss erfolgreich initialisiert sein bevor weiteren Services hinzugefügt werden können");
		}
		// Uses the same initialization guard as addService.
		this.protocolServer.removeLocalService(service);
	}

	@Override
	public void shutdownEngine() throws StateException {
		// Shutdown is a no-op unless the engine is started, so calling it twice is harmless.
		if (!isStarted())
			return;
		setEngineState(EngineState.STOPPING);

		// The state is set to STOPPING before the comm engine stops, so disconnects reported while
		// in that state are tagged SHUTDOWN in connectionDisconnected.
		this.serverCommEngine.stopEngine();

		setEngineState(EngineState.STOPPED);
	}

	@Override
	public ClientSessionImpl getClientSessionForConnectionSession(ConnectionSession connectionSession) {
		// Returns null when the connection never reached ESTABLISHED, because only
		// connectionEstablished sets this attribute.
		return (ClientSessionImpl) connectionSession.getSessionAttribute(SessionAttributeKey);
	}

	@Override
	public LoginSession getLoginSession(ConnectionSession connectionSession, int loginSessionId) throws RuntimeException {
		// Unlike the other lookups, this one throws instead of returning null, for either a
		// missing ClientSession or a missing LoginSession.
		ClientSession clientSession = getClientSessionForConnectionSession(connectionSession);
		if (clientSession == null)
			throw new RuntimeException("Die ClientSession konnte nicht gefunden werden");
		LoginSession loginSession = clientSession.getLoginSession(loginSessionId);
		if (loginSession == null)
			throw new RuntimeException("Die LoginSession konnte nicht gefunden werden");
		return loginSession;
	}

	@Override
	public LoginSession getLoginSession(int loginSessionId) {
		LoginSession loginSession = null;
		// Iterates a snapshot copy so the list lock is not held while each session is asked;
		// returns the first match in list order, or null if no session knows the id.
		for (ClientSession clientSession : new ArrayList<>(clientSessions)) {
			loginSession = clientSession.getLoginSession(loginSessionId);
			if (loginSession != null)
				break;
		}
		return loginSession;
	}

	/**
	 * LoginSessions-ID beziehen
	 */
	synchronized int getNextLoginSessionId() {
		// The counter lives in the server properties, not in a field. Example: stored 5 returns 5
		// and stores 6; stored Integer.MAX_VALUE returns MAX_VALUE and stores 1, so ids wrap
		// instead of overflowing. The method is synchronized on the engine so two callers cannot
		// read the same value.
		int nextId = this.server.getServerProperties().getInteger("client.next-login-session-id", 1);
		if (nextId == Integer.MAX_VALUE) {
			this.server.getServerProperties().setInteger("client.next-login-session-id", 1);
		} else {
			this.server.getServerProperties().setInteger("client.next-login-session-id", nextId + 1);
		}
		return nextId;
	}

	/**
	 * Builds the properties answered to a connecting client: database dialect, full connection
	 * data only for PostgreSQL, server time in milliseconds, and the NTP offset when one is known.
	 */
	Properties clientConnecting(ClientSession clientSession, Properties clientProperties) throws ServiceException {
		Properties prop = new Properties();

		DatabaseConfiguration config = this.server.getDatabaseEngine().getDatabaseConfiguration();
		prop.setProperty("db.dialect", config.getDatabaseDialect().toString());
		if (config.getDatabaseDialect() == DatabaseDialect.POSTGRESQL) {
			prop.setProperty("db.database", config.getDatabase());
			prop.setProperty("db.host", config.getHost());
			prop.setProperty("db.port", config.getPort());
			prop.setProperty("db.user", config.getUser());
			try {
				// The password is sent only in encrypted form; if encryption fails, db.pass is
				// omitted and the connect still proceeds.
				prop.setProperty("db.pass", Crypter.encrypt(config.getPass(), Charset.forName("UTF-8")));
			} catch (CrypterException e) {
				logger.warn("Fehler beim verschlüsseln des DB-Passworts für den Client", e);
			}
		}
		prop.setProperty("localtime", "" + System.currentTimeMillis());
		Long lastNTPDiff = Utils.getLastNTPToLocalTimeDiff();
		if (lastNTPDiff != null)
			prop.setProperty("localtime.ntp-diff", lastNTPDiff.toString());

		// Listeners are told about the client here, not when the connection becomes ESTABLISHED,
		// so the session is already in clientSessions when they run.
		fireClientConnected(clientSession);

		return prop;
	}

	private void connectionEstablished(ConnectionSession session) {
		ClientSessionImpl clientSession = new ClientSessionImpl(this, session);
		// The attribute is set before the list add, so the session can be found by connection as
		// soon as it appears in the list.
		session.setSessionAttribute(SessionAttributeKey, clientSession);
		clientSessions.add(clientSession);
	}

	private void connectionDisconnected(ConnectionSession session, boolean dropped) {
		ClientSessionImpl clientSession = (ClientSessionImpl) session.getSessionAttribute(SessionAttributeKey);

		// SHUTDOWN takes precedence over the dropped flag whenever the engine is stopping;
		// otherwise dropped selects DROPPED and a normal close selects DISCONNECT.
		if (isStopping())
			clientSession.disconnected(ClientSessionImpl.DisconnectReason.SHUTDOWN);
		else
			clientSession.disconnected(dropped ? ClientSessionImpl.DisconnectReason.DROPPED : ClientSessionImpl.DisconnectReason.DISCONNECT);

		// The session leaves the list before listeners run, so lookups from a listener no longer
		// find it.
		clientSessions.remove(clientSession);

		fireClientDisconnected(clientSession);
	}

	private void fireClientConnected(ClientSession session) {

		// Events are discarded when isRunning reports false, so connects and disconnects in other
		// engine states reach no listener.
		if (!isRunning())
			return;

		for (ClientConnectionListener clientConnectionListener : clientConnectionListeners) {
			try {
				// Each listener is wrapped on its own, so a RuntimeException in one is logged and
				// the remaining listeners are still called.
				clientConnectionListener.clientConnected(session);
			} catch (RuntimeException e) {
				logger.error(e);
			}
		}

	}

	private void fireClientDisconnected(ClientSession session) {

		if (!isRunning())
			return;

		for (ClientConnectionListener clientConnectionListener : clientConnectionListeners) {
			try {
				clientConnectionListener.clientDisconnected(session);
			} catch (RuntimeException e) {
				logger.error(e);
			}
		}
	}

	@Override
	public void sendGenericMessageAsyncWithoutReturn(ConnectionSession connectionSession, GenericRequest genericRequest) throws GenericException {

		// The request is sent as its toString JSON text inside a version 1 protobuf wrapper.
		GenericMessageRequest request = GenericMessageRequest.newBuilder().setMessage(genericRequest.toString()).setVersion(1).build();
		sendGenericMessageAsyncWithoutReturn(connectionSession, request);
	}

	@Override
	public GenericResponse sendGenericMessageWithReturn(ConnectionSession connectionSession, GenericRequest genericRequest) throws GenericException, ServiceException {

		GenericMessageRequest request = GenericMessageRequest.newBuilder().setMessage(genericRequest.toString()).setVersion(1).build();

		// The JSON text in the returned wrapper is parsed back into a GenericResponse.
		return GenericResponse.parseFrom(sendGenericMessageWithReturn(connectionSession, request).getMessage());
	}

	@Override
	public void sendMessageNotification(String icon, String notificationtype, String title, String message, long timeout, boolean closeable, boolean keepVisible) {
		// Broadcasts to a snapshot of all sessions; a send failure for one client is logged and
		// the loop continues with the next.
		for (ClientSession clientSession : new ArrayList<>(clientSessions)) {
			try {
				clientSession.sendMessageNotification(icon, notificationtype, title, message, timeout, closeable, keepVisible);
			} catch (GenericException e) {
				logger.warn("Eine Notification-Nachricht konnte nicht an die Gegenstelle gesendet werden", e);
			}
		}
	}

	@Override
	public void sendMessageNotification(int employeeId, int companyCode,
			String icon, String notificationtype, String title, String message, long timeout, boolean closeable, boolean keepVisible, boolean enqueue)
					throws IOException {

		// Sends to the first session that has a matching employee; when none is found and enqueue
		// is false, the call returns without any effect or error.
		ClientSession clientSession = findClientSessionForEmployee(employeeId, companyCode);
		if (clientSession != null) {
			try {
				clientSession.sendMessageNotification(icon, notificationtype, title, message, timeout, closeable, keepVisible);
			} catch (GenericException e) {
				throw new IOException("Fehler beim Übermitteln der Nachricht an den Client", e);
			}
		} else if (enqueue) {
			logger.error("Enqueue noch nicht implementiert", new Exception("Enqueue noch nicht implementiert"));
		}

	}

	@Override
	public ClientSession findClientSessionForEmployee(int employeeId, int companyCode) {
		// The list is locked for the whole search because it is iterated directly. The first
		// ClientSession holding a LoginSession whose employee matches both id and company code
		// wins, and login sessions without an employee are skipped.
		synchronized (clientSessions) {
			for (ClientSession clientSession : clientSessions) {
				for (LoginSession loginSession : clientSession.getLoginSessions()) {
					if (loginSession.getMitarbeiter() != null && loginSession.getMitarbeiter().getId() == employeeId
							&& loginSession.getMitarbeiter().getCompanyCode() == companyCode) {
						return clientSession;
					}
				}
			}
		}
		return null;
	}

	@Override
	public ClientSession findClientSessionForClientUUID(String uuid) {
		// A null or malformed UUID string yields null rather than an exception, because the
		// IllegalArgumentException from UUID.fromString is caught.
		if (uuid == null) {
			return null;
		} else {
			try {
				UUID requestedUUID = UUID.fromString(uuid);
				for (ClientSession clientSession : new ArrayList<>(clientSessions)) {
					if (requestedUUID.equals(clientSession.getUuid())) {
						return clientSession;
					}
				}
				return null;
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}

	private void sendGenericMessageAsyncWithoutReturn(ConnectionSession connectionSession, GenericMessageRequest messageRequest) throws GenericException {

		// The async variant drops the message without error when the connection is not
		// ESTABLISHED; the null callback means no reply is handled.
		if (connectionSession.getConnectionState() != ConnectionState.ESTABLISHED)
			return;
		try {
			connectionSession.callRemoteMethodAsync("GenericService", (short) 1, messageRequest.toByteArray(),
					null);
		} catch (RemoteException e) {
			throw new GenericException(e);
		}
	}

	private GenericMessageResponse sendGenericMessageWithReturn(ConnectionSession connectionSession, GenericMessageRequest messageRequest) throws GenericException,
	ServiceException {

		// The blocking variant fails instead, since a caller waiting for a response must learn
		// that none will come.
		if (connectionSession.getConnectionState() != ConnectionState.ESTABLISHED)
			throw new GenericException("Server offline");
		try {
			// Blocks until the client answers. ServiceException passes through unchanged so
			// callers can tell a remote service error apart; transport, interrupt and parse
			// failures become GenericException.
			byte[] responseData = connectionSession.callRemoteMethod("GenericService", (short) 1,
					messageRequest.toByteArray());
			return GenericMessageResponse.parseFrom(responseData);
		} catch (ServiceException e) {
			throw e;
		} catch (RemoteException e) {
			throw new GenericException(e);
		} catch (InterruptedException e) {
			throw new GenericException(e);
		} catch (InvalidProtocolBufferException e) {
			throw new GenericException(e);
		}
	}

	class CommListener implements ServerCommEngineListener, ConnectionStateListener {

		@Override
		public void connectionStateChanged(ConnectionSession connectionSession, ConnectionState previousState, ConnectionState newState) {
			// Only transitions into or out of ESTABLISHED matter. Leaving to STOPPED counts as
			// dropped, any other new state as a normal disconnect, and transitions not touching
			// ESTABLISHED are ignored.
			if (newState == ConnectionState.ESTABLISHED)
				connectionEstablished(connectionSession);
			else if (previousState == ConnectionState.ESTABLISHED) {
				// The listener detaches first, so later state changes on this connection cannot
				// trigger a second disconnect.
				connectionSession.removeConnectionSessionListener(this);
				if (newState == ConnectionState.STOPPED)
					connectionDisconnected(connectionSession, true);
				else
					connectionDisconnected(connectionSession, false);
			}
		}

		@Override
		public void clientConnectionInitiated(Socket s) {
		}

		@Override
		public void clientConnectionRejected(Socket s) {
		}

		@Override
		public void clientConnectionAccepted(Socket s, ConnectionSession connectionSession) {
			// Registration happens per accepted connection, which is how connectionStateChanged
			// gets its events.
			connectionSession.addConnectionStateListener(this);
		}

	}

	class GenericServiceSkeleton implements Service, GenericServiceStatics {

		@Override
		public ServiceMethod[] getServiceMethods() {
			// Method id 1 is the same id passed as (short) 1 when calling the remote
			// GenericService.
			return new ServiceMethod[] { new ServiceMethod(1, "sendGenericJSONMessage", "Senden einer generischen Nachricht") };
		}

		@Override
		public String getServiceName() {
			return "GenericService";
		}

		@Override
		public byte[] processMessage(CommEngine commEngine, ConnectionSession session, short targetMethod, InflowMessage message) throws ServiceException {
			try {
				// Error codes: -10 for an unknown method, -20 for an unparsable protobuf payload,
				// Integer.MAX_VALUE for any other failure.
				switch (targetMethod) {
				case 1:
					GenericMessageRequest request = GenericMessageRequest.parseFrom(message.getData());
					return genericMessageReceived(session, request).toByteArray();
				default:
					throw new ServiceException(-10, "Unbekannte Methode: " + targetMethod);
				}
			} catch (ServiceException e) {
				throw e;
			} catch (InvalidProtocolBufferException e) {
				throw new ServiceException(-20, "Falscher oder unbekannter Parameter: " + e.getLocalizedMessage());
			} catch (Exception e) {
				throw new ServiceException(Integer.MAX_VALUE, e.getLocalizedMessage(), e);
			}
		}

		/**
		 * A login session id that is absent or 0 means the message is handled without a
		 * LoginSession; any other id must exist on this connection's ClientSession.
		 */
		private GenericMessageResponse genericMessageReceived(ConnectionSession connectionSession, GenericMessageRequest request) throws ServiceException {
			ClientSessionImpl clientSession = getClientSessionForConnectionSession(connectionSession);
			LoginSession loginSession = null;
			if (clientSession == null)
				throw new ServiceException("Für diese Verbindung konnte keine ClientSession ermittelt werden");
			if (request.hasLoginSessionId() && request.getLoginSessionId() != 0) {
				loginSession = clientSession.getLoginSession(request.getLoginSessionId());
				if (loginSession == null)
					throw new ServiceException("Die angegebene LoginSession wurde nicht gefunden");
			}

			GenericMessageResponse.Builder responseBuilder = GenericMessageResponse.newBuilder();

			try {
				// The remote address and user are set for the length of the dispatch; the finally
				// block clears UserContext so they do not outlast this request, even after an
				// exception.
				UserContext.SetRemoteAddress((InetSocketAddress) connectionSession.getRemoteSocketAddress());
				if (loginSession != null)
					UserContext.SetUser(loginSession.getUser());

				GenericRequest genericRequest = GenericRequest.parseFrom(request.getMessage());
				GenericResponse genericResponse = server.getGenericMessageReceiverContext().fireGenericServerMessage(clientSession, loginSession, genericRequest);
				responseBuilder.setMessage(genericResponse.toString());
			} catch (GenericException e) {
				// A GenericException becomes a normal reply whose message is the error as JSON, so
				// the client receives it as an answer rather than a service failure.
				responseBuilder.setMessage(e.toJSON().toString());
			} catch (RuntimeException e) {
				logger.error("RuntimeException beim Empfang einer GenericMessage", e);
				// Any other runtime error is logged and turned into a ServiceException, which
				// processMessage passes on unchanged.
				throw new ServiceException(e);
			} finally {
				UserContext.Clear();
			}

			return responseBuilder.build();
		}

	}

}
