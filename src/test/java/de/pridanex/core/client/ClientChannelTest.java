package de.pridanex.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.api.comm.CommunicationManager;
import de.pridanex.api.comm.endpoint.CommEngine;
import de.pridanex.api.comm.endpoint.ConnectionSession;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.comm.endpoint.client.ClientCommEngine;
import de.pridanex.api.comm.endpoint.message.InflowMessage;
import de.pridanex.api.comm.endpoint.service.Service;
import de.pridanex.api.comm.endpoint.service.ServiceMethod;
import de.pridanex.api.license.LicenseException;
import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.license.ClientType;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericResponse;
import de.bravania.shared.communication.service.client.ClientServiceMessages.SetProgressRequest;
import de.bravania.shared.communication.service.client.ClientServiceMessages.SetProgressRequest.MessageType;
import de.bravania.shared.communication.service.hybrid.GenericServiceMessages.GenericMessageRequest;
import de.bravania.shared.communication.service.hybrid.GenericServiceMessages.GenericMessageResponse;
import de.bravania.shared.communication.service.server.DMSServiceMessages;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ein Client auf dem Endpoint-Port 37271: DMSService, GenericService und die Aufrufe des Servers beim Client.
 * Ohne Lizenz lehnt der Server connect ab; was dahinter liegt (login, applicationStart, reconnect einer
 * gespeicherten Sitzung) ist nur über diese Ablehnung erreichbar.
 */
public class ClientChannelTest {

	@TempDir
	static File baseDir;

	/**
	 * The singleton context returned by TestServer.start, set once in startServer.
	 */
	static ServerContext context;
	/** Stand-in des Central-Servers für den Daten-Upload, falls er nicht schon auf diesem Rechner läuft */
	static org.eclipse.jetty.server.Server centralServer;

	/**
	 * Both are replaced in connect before each test and the engine is stopped in disconnect, so
	 * every test works on its own connection session.
	 */
	ClientCommEngine engine;
	ConnectionSession session;
	/** vom Server an den Client gesendete GenericRequests und Fortschrittsmeldungen */
	final BlockingQueue<GenericRequest> genericCalls = new LinkedBlockingQueue<>();
	/**
	 * LinkedBlockingQueue is unbounded, so add in a callback never blocks. Tests read with poll
	 * and a timeout, which returns null instead of hanging when a callback never comes.
	 */
	final BlockingQueue<SetProgressRequest> progressCalls = new LinkedBlockingQueue<>();

	@BeforeAll
	static void startServer() throws Exception {
		// The database is dropped and created empty before the server starts, and createDatabase
		// also takes the port lock that start needs.
		TestServer.createDatabase();
		context = TestServer.start(baseDir);
		try {
			// Binds port 37290. When that throws an IOException, centralServer stays null and
			// stopServer skips stopping it.
			centralServer = centralserver.CentralServerStandIn.start(new File(baseDir, "central"), 37290);
		} catch (java.io.IOException e) {
			// läuft schon
		}
	}

	@AfterAll
	static void stopServer() throws Exception {
		TestServer.stop();
		if (centralServer != null)
			centralServer.stop();
	}

	/**
	 * Verbindet wie der DMSClient: mit den Services, die der Server beim Client aufruft
	 */
	@BeforeEach
	void connect() throws Exception {
		// Both local services are added to the protocol server before startEngine, so they are in
		// place when the session opens.
		engine = CommunicationManager.createClientCommEngine("127.0.0.1", 37271, "PridaNex");
		// Unwraps the GenericMessageRequest, records the inner GenericRequest and answers every
		// call with the JSON object answer=42. serverCallsReachTheClient checks both of these.
		engine.getProtocolServer().addLocalService(new ClientService("GenericService") {
			@Override
			byte[] process(byte[] data) throws Exception {
				genericCalls.add(GenericRequest.parseFrom(GenericMessageRequest.parseFrom(data).getMessage()));
				return GenericMessageResponse.newBuilder().setMessage(new GenericResponse(new JSONObject().put("answer", 42)).toString()).build().toByteArray();
			}
		});
		engine.getProtocolServer().addLocalService(new ClientService("ClientService") {
			@Override
			byte[] process(byte[] data) throws Exception {
				progressCalls.add(SetProgressRequest.parseFrom(data));
				// The progress callback only records the request and returns null as its reply
				// data.
				return null;
			}
		});
		engine.startEngine();
		session = engine.getConnectionSession();
	}

	@AfterEach
	void disconnect() {
		// Runs after every test, including failed ones, so the next connect does not meet an open
		// engine.
		engine.stopEngine();
	}

	@Test
	public void connectIsRefusedWithoutLicence() throws Exception {
		// Asks the licence engine directly for a workstation licence to get the error code a
		// refusal carries; connect below must fail with that same code.
		LicenseException refusal = assertThrows(LicenseException.class, () -> context.getLicenseEngine().requestClientLicense(ClientType.WORKSTATION));

		DMSServiceMessages.ConnectRequest connect = DMSServiceMessages.ConnectRequest.newBuilder()
				.addParams(keyValue("uuid", UUID.randomUUID().toString())).addParams(keyValue("hostname", "ws1")).addParams(keyValue("username", "tester")).build();
		// Method 11 receives the ConnectRequest. The server's refusal arrives here as a
		// ServiceException with the licence error code and a fixed message.
		ServiceException e = assertThrows(ServiceException.class, () -> call(11, connect));
		assertEquals(refusal.getErrorCode(), e.getErrorCode());
		assertEquals("Es konnte keine Lizenz bezogen werden", e.getMessage());

		// login liegt hinter connect, reconnect findet keine beim Herunterfahren gespeicherte Sitzung
		e = assertThrows(ServiceException.class, () -> call(15, DMSServiceMessages.LoginRequest.newBuilder().setUsername("MU").setPassword("x").setFirma(1).setProgramUid(1).build()));
		assertTrue(e.getMessage().contains("Session not yet connected"), e.getMessage());
		// Method 12 is sent with a new random uuid, so no session saved earlier can match it.
		e = assertThrows(ServiceException.class, () -> call(12, DMSServiceMessages.ReconnectRequest.newBuilder().addParams(keyValue("uuid", UUID.randomUUID().toString())).build()));
		assertEquals("Die gespeicherte Sitzung konnte nicht gefunden werden", e.getMessage());
	}

	@Test
	public void callsWithoutLogin() throws Exception {
		// Method 1 answers without connect or login, and the first company it returns has number
		// 1.
		DMSServiceMessages.GetFirmenResponse firmen = DMSServiceMessages.GetFirmenResponse.parseFrom(call(1, DMSServiceMessages.GetFirmenRequest.getDefaultInstance()));
		assertEquals(1, firmen.getFirmen(0).getFirmenNr());
		assertEquals("Autohaus Muster GmbH", firmen.getFirmen(0).getBezeichnung());

		// Subtracting 1000 ms leaves a second of slack, so lastchange passes if it lies at most a
		// second before the calls.
		long before = System.currentTimeMillis() - 1000;
		call(8, DMSServiceMessages.SetClientPropertyRequest.newBuilder().setUsername("tester").setFirma(1).setPropertyModule("kasse").setPropertyKey("drucker").setPropertyValue("A").build());
		// The second set for the same user, company, module and key must replace the value, not
		// add a row. The SQL count below expects exactly one row with a null hostname.
		call(8, DMSServiceMessages.SetClientPropertyRequest.newBuilder().setUsername("tester").setFirma(1).setPropertyModule("kasse").setPropertyKey("drucker").setPropertyValue("B").build());
		DMSServiceMessages.GetClientPropertyRequest get = DMSServiceMessages.GetClientPropertyRequest.newBuilder().setUsername("tester").setFirma(1).setPropertyModule("kasse").setPropertyKey("drucker").build();
		DMSServiceMessages.GetClientPropertyResponse property = DMSServiceMessages.GetClientPropertyResponse.parseFrom(call(7, get));
		assertEquals("B", property.getPropertyValue());
		assertTrue(property.getLastchange() >= before, "lastchange mit Uhrzeit");
		try (Connection c = TestServer.connect(); ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM clt_property WHERE username = 'tester' AND hostname IS NULL")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}

		call(9, DMSServiceMessages.DeleteClientPropertyRequest.newBuilder().setUsername("tester").setFirma(1).setPropertyModule("kasse").setPropertyKey("drucker").build());
		// After method 9 deletes the entry, method 7 still answers, but with no value set.
		assertFalse(DMSServiceMessages.GetClientPropertyResponse.parseFrom(call(7, get)).hasPropertyValue());

		// ohne connect gibt es keine LoginSession zum Abmelden
		ServiceException e = assertThrows(ServiceException.class, () -> call(6, DMSServiceMessages.LogoutUserRequest.newBuilder().setLoginSessionId(4711).build()));
		assertTrue(e.getMessage().contains("Session not yet connected"), e.getMessage());
	}

	@Test
	public void genericRequestsAreRouted() throws Exception {
		// A known target with an unknown method x answers with an empty JSON object instead of an
		// error.
		assertEquals(0, generic("server", "dms", "x", new JSONObject()).getResponse().length());
		// The destination server::cobol reaches target Grundeinstellung::Firma; for company 1 the
		// test expects verweisAufFirma 0.
		JSONObject gemeinsam = generic("server::cobol", "Grundeinstellung::Firma", "getGemeinsameDaten", new JSONObject().put("firma", 1)).getResponse();
		assertEquals(0, gemeinsam.getInt("verweisAufFirma"));

		// ohne LoginSession lehnen die Module ab
		GenericException e = assertThrows(GenericException.class, () -> generic("server", "dms", "releaseNachtroutine", new JSONObject()));
		assertTrue(e.getMessage().startsWith("Laufzeitfehler im Modul 'dms"), e.getMessage());
		// The message module refuses register with a plain parameter error rather than a runtime
		// error.
		e = assertThrows(GenericException.class, () -> generic("server", "message", "register", new JSONObject()));
		assertEquals("Falsche Parameter", e.getMessage());

		// An unknown target does not come back as a GenericException inside the response: the
		// whole remote call fails with a ServiceException.
		ServiceException unknown = assertThrows(ServiceException.class, () -> generic("server", "nix", "x", new JSONObject()));
		assertEquals("Modul wurde nicht gefunden", unknown.getMessage());
	}

	@Test
	public void serverCallsReachTheClient() throws Exception {
		// A DMSService call on this session comes before the calls the server starts itself below.
		call(1, DMSServiceMessages.GetFirmenRequest.getDefaultInstance());

		// Null as the first argument, then the notification is polled from genericCalls. If
		// nothing arrives within 10 seconds, poll returns null and the next line fails with a
		// NullPointerException.
		context.getClientEngine().sendMessageNotification(null, "info", "Datenspeicher", "Test", -1, true, false);
		GenericRequest notification = genericCalls.poll(10, TimeUnit.SECONDS);
		assertEquals("core", notification.getTarget());
		assertEquals("showNotification", notification.getMethod());
		assertTrue(notification.getParams().toString().contains("Datenspeicher"), notification.getParams().toString());

		// "client::local": der Server leitet an den eigenen Client weiter und gibt dessen Antwort zurück
		assertEquals(42, generic("client::local", "client", "ping", new JSONObject()).getResponse().getInt("answer"));
		// The forwarded ping was also recorded by the local GenericService, which shows that the
		// answer 42 came from this client.
		assertEquals("ping", genericCalls.poll(10, TimeUnit.SECONDS).getMethod());

		// Fortschritt des Daten-Uploads über den ClientService
		call(10, DMSServiceMessages.UploadVariousDataRequest.newBuilder().setProgressChannelId(3).addFiles("version.dat").build());
		assertEquals(MessageType.START, progressCalls.poll(10, TimeUnit.SECONDS).getMessageType());
		SetProgressRequest progress = progressCalls.poll(10, TimeUnit.SECONDS);
		assertEquals(MessageType.PROGRESS, progress.getMessageType());
		assertEquals(3, progress.getChannelId());
		assertEquals(MessageType.FINISH, progressCalls.poll(10, TimeUnit.SECONDS).getMessageType());
	}

	/**
	 * Sends the serialized request to DMSService under the given method number and returns the raw
	 * reply bytes for the caller to parse with the matching response type.
	 */
	private byte[] call(int method, com.google.protobuf.MessageLite request) throws Exception {
		return session.callRemoteMethod("DMSService", (short) method, request.toByteArray());
	}

	/**
	 * Builds the JSON form of a GenericRequest, writes the destination into its header and wraps
	 * it as version 1 in a GenericMessageRequest. The inner message of the reply is parsed back
	 * into a GenericResponse.
	 */
	private GenericResponse generic(String destination, String target, String method, JSONObject params) throws Exception {
		JSONObject request = GenericRequest.build(target, method, params).toJSON();
		request.getJSONObject("header").put("destination", destination);
		byte[] response = session.callRemoteMethod("GenericService", (short) 1,
				GenericMessageRequest.newBuilder().setMessage(request.toString()).setVersion(1).build().toByteArray());
		return GenericResponse.parseFrom(GenericMessageResponse.parseFrom(response).getMessage());
	}

	private static DMSServiceMessages.KeyValue keyValue(String key, String value) {
		return DMSServiceMessages.KeyValue.newBuilder().setKey(key).setValue(value).build();
	}

	/**
	 * Ein Service, den der Client dem Server anbietet (Methode 1)
	 */
	abstract static class ClientService implements Service {
		private final String name;

		ClientService(String name) {
			this.name = name;
		}

		/**
		 * Turns the raw request bytes into reply bytes; processMessage wraps any exception thrown
		 * here.
		 */
		abstract byte[] process(byte[] data) throws Exception;

		@Override
		public String getServiceName() {
			return name;
		}

		@Override
		public ServiceMethod[] getServiceMethods() {
			// Offers a single method with id 1 and uses the service name for both name arguments.
			return new ServiceMethod[] { new ServiceMethod(1, name, name) };
		}

		@Override
		public byte[] processMessage(CommEngine commEngine, ConnectionSession session, short targetMethod, InflowMessage message) throws ServiceException {
			try {
				return process(message.getData());
			} catch (Exception e) {
				// Every failure, parse errors included, reaches the engine as a ServiceException
				// that wraps the cause.
				throw new ServiceException(e);
			}
		}
	}
}
