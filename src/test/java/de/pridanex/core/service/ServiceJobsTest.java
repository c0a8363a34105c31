/*
 * Starts one server for the whole class and drives it as a client would: over HTTP to /api/servlet
 * with Basic auth, over SOAP for I100's HelloWorld, and over the client comm channel. The static
 * context is shared state: the restart test and the reboot test stop the server and reassign it.
 * Only the duplicate-ID test has an explicit @Order, so under JUnit's OrderAnnotation orderer it
 * runs before the tests without one.
 */
package de.pridanex.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.api.comm.CommunicationManager;
import de.pridanex.api.comm.endpoint.client.ClientCommEngine;
import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.service.ServiceContext.ServiceState;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericResponse;
import de.bravania.shared.communication.service.hybrid.GenericServiceMessages.GenericMessageRequest;
import de.bravania.shared.communication.service.hybrid.GenericServiceMessages.GenericMessageResponse;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Aufträge der Services und des Moduls "core", wie Clients sie schicken: "Core::Service" für dynamische
 * Services, "core" über den generischen Pfad des Client-Kanals und über /api/servlet (Handler execute).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ServiceJobsTest {

	@TempDir
	static File baseDir;

	/**
	 * Reassigned after every restart; later tests read the engine and config through it.
	 */
	static ServerContext context;

	/**
	 * One shared client; each helper sends a blocking request on it.
	 */
	static final HttpClient http = HttpClient.newHttpClient();

	/**
	 * users.xml is written before the start so that the admin login used by execute's Basic header
	 * exists when the server loads its users.
	 */
	@BeforeAll
	static void startServer() throws Exception {
		// admin/geheim
		Files.writeString(baseDir.toPath().resolve("users.xml"), "<Users xmlns=\"http://www.pridanex.de/core/Users\"><UserEntry login=\"admin\" role=\"admin\">"
				+ "<Password encryption=\"sha256\">addb0f5e7826c857d7376d1bd9bc33c0c544790a2eac96144a8af22b1298c940</Password></UserEntry></Users>");
		TestServer.createDatabase();
		context = TestServer.start(baseDir);
	}

	@AfterAll
	static void stopServer() throws Exception {
		TestServer.stop();
	}

	/**
	 * Generische Anfrage über /api/servlet (Handler execute): die Antwort oder der Fehler
	 */
	static JSONObject execute(String target, String method, Object params) throws Exception {
		// params is re-parsed from its text, so callers can pass a JSONObject or a lenient JSON
		// string such as "{serviceId:M106}"; org.json accepts unquoted keys and values.
		String body = GenericRequest.build(target, method, new JSONObject(params.toString())).toString();
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:37269/api/servlet")).POST(BodyPublishers.ofString(body)).header("Handler", "execute")
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:geheim".getBytes(StandardCharsets.UTF_8))).build();
		JSONObject answer = new JSONObject(http.send(request, BodyHandlers.ofString()).body());
		// An answer with "error" is returned whole, so tests check has("error") or error.code.
		// Otherwise only "response" is returned, or an empty object when it is absent.
		return answer.has("error") ? answer : answer.optJSONObject("response", new JSONObject());
	}

	/**
	 * The name is placed into the envelope unescaped, and the raw response body is returned, so
	 * callers test for the greeting text. While I100 is stopped, the body lacks it.
	 */
	static String sayHi(String name) throws Exception {
		String envelope = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><h:sayHi xmlns:h=\"http://i100.individual.service.core.pridanex.de/\">"
				+ "<arg0>" + name + "</arg0></h:sayHi></s:Body></s:Envelope>";
		return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:37269/services/I100/HelloWorld")).header("Content-Type", "text/xml")
				.POST(BodyPublishers.ofString(envelope)).build(), BodyHandlers.ofString()).body();
	}

	/**
	 * The order matters: start, change parameters, restart with the same baseDir, then check that
	 * running state and parameters came back before stopping again.
	 */
	@Test
	public void dynamicServicesStartStopAndKeepTheirParametersOverARestart() throws Exception {
		JSONObject i100 = new JSONObject().put("serviceId", "I100");
		assertFalse(sayHi("Anna").contains("Hello Anna"));
		assertTrue(execute("Core::Service", "startService", i100).getBoolean("running"));
		assertTrue(sayHi("Anna").contains("Hello Anna"));
		execute("Core::Service", "startService", "{serviceId:M106}");
		// setParameter answers with the resulting parameter set, which shows the new logger level.
		JSONObject parameter = execute("Core::Service", "setParameter", "{serviceId:I100,debugging:true,'logger-level':DEBUG}");
		assertEquals("DEBUG", parameter.getString("logger-level"));
		// ein ungültiger Wert ändert nichts
		assertEquals("PARAMETER_FORMAT_ERROR", execute("Core::Service", "setParameter", "{serviceId:I100,debugging:false,'logger-level':LAUT}").getJSONObject("error").getString("code"));
		assertTrue(execute("Core::Service", "getCurrentParameter", i100).getBoolean("debugging"));

		// Restarting on the same baseDir makes the server read back what it persisted before; the
		// static context must be replaced for the later tests.
		TestServer.stop();
		context = TestServer.start(baseDir);
		parameter = execute("Core::Service", "getCurrentParameter", i100);
		assertTrue(parameter.getBoolean("running") && parameter.getBoolean("debugging"));
		assertEquals("DEBUG", parameter.getString("logger-level"));
		assertTrue(sayHi("Anna").contains("Hello Anna"));
		assertTrue(execute("Core::Service", "getCurrentParameter", "{serviceId:M106}").getBoolean("running"));

		// stopService reports enabled as false, so the stop outlives a restart, unlike a plain
		// shutdown.
		assertFalse(execute("Core::Service", "stopService", i100).getBoolean("enabled"));
		assertFalse(sayHi("Anna").contains("Hello Anna"));
		assertFalse(execute("Core::Service", "stopService", "{serviceId:M106}").getBoolean("running"));
		// Over the servlet, an unknown id comes back as an error object instead of an exception.
		assertTrue(execute("Core::Service", "startService", "{serviceId:X999}").has("error"));
		assertEquals("PARAMETER_MISSING", execute("Core::Service", "stopService", "{}").getJSONObject("error").getString("code"));
	}

	/**
	 * Non-dynamic services are switched through "core" setConfiguration: load the current
	 * properties, set enabled and logger.level, and send them back. The service state and its
	 * package logger then follow.
	 */
	@Test
	public void plainServicesStartAndStopByTheirConfiguration() throws Exception {
		ServiceEngine engine = context.getServiceEngine();
		for (String id : new String[] { "I101", "M101" }) {
			Properties config = new Properties();
			config.load(new StringReader(execute("core", "getConfiguration", new JSONObject().put("serviceId", id)).getString("config")));
			config.setProperty("enabled", "true");
			config.setProperty("logger.level", "DEBUG");
			JSONObject result = execute("core", "setConfiguration", new JSONObject().put("serviceId", id).put("version", 1).put("config", store(config)));
			// A result entry of -1 marks a refused setting; the whole result serves as the failure
			// message.
			assertFalse(result.toString().contains("\"result\":-1"), result.toString());
			// The cast is needed because getCurrentState is read from ServiceContext.
			ServiceContext service = (ServiceContext) engine.getServiceContext(id);
			assertEquals(ServiceState.STARTET, service.getCurrentState());
			assertEquals("DEBUG", org.apache.log4j.Logger.getLogger(service.getService().getClass().getPackage().getName()).getLevel().toString());

			config.setProperty("enabled", "false");
			execute("core", "setConfiguration", new JSONObject().put("serviceId", id).put("version", 1).put("config", store(config)));
			// Disabling takes the service back to INITIALIZED, not to a separate stopped state.
			assertEquals(ServiceState.INITIALIZED, service.getCurrentState());
		}
		assertTrue(execute("core", "setConfiguration", "{serviceId:X999,version:1,config:'enabled=true'}").has("error"));

		// ein gestoppter dynamischer Service speichert neue Werte für seinen nächsten Start
		execute("core", "setConfiguration", "{serviceId:I103,version:1,config:'db-host=127.0.0.1'}");
		assertTrue(execute("core", "getConfiguration", "{serviceId:I103}").getString("config").contains("db-host=127.0.0.1"));
	}

	/**
	 * Properties.store also writes a timestamp comment line; the server-side load skips comment
	 * lines.
	 */
	static String store(Properties config) throws Exception {
		StringWriter out = new StringWriter();
		config.store(out, null);
		return out.toString();
	}

	/**
	 * A change set is checked as a whole. One invalid value (mail.sender) refuses it, and
	 * updater.checktime keeps its prior value of 03:00. Once that key is removed, the same set
	 * applies and the value becomes 04:30. A version of 2 is refused.
	 */
	@Test
	public void serverConfigurationIsTestedThenApplied() throws Exception {
		Properties config = new Properties();
		config.load(new StringReader(execute("core", "getConfiguration", "{}").getString("config")));
		config.setProperty("updater.checktime", "04:30");
		config.setProperty("mail.sender", "keine Adresse");
		JSONObject refused = execute("core", "setConfiguration", new JSONObject().put("version", 1).put("config", store(config)));
		assertTrue(refused.toString().contains("\"result\":-1"));
		assertEquals("03:00", context.getServerConfig().getString("updater.checktime"));

		config.remove("mail.sender");
		JSONArray entries = execute("core", "setConfiguration", new JSONObject().put("version", 1).put("config", store(config))).getJSONArray("resultEntries");
		assertFalse(entries.toString().contains("\"result\":-1"), entries.toString());
		assertEquals("04:30", context.getServerConfig().getString("updater.checktime"));
		assertTrue(execute("core", "setConfiguration", "{version:2,config:''}").has("error"));
	}

	/**
	 * Goes through the client comm engine instead of HTTP; without a license, no client sessions
	 * are listed.
	 */
	@Test
	public void coreOverTheClientChannel() throws Exception {
		ClientCommEngine engine = CommunicationManager.createClientCommEngine("127.0.0.1", 37271, "PridaNex");
		engine.startEngine();
		try {
			assertTrue(channel(engine, "getConfiguration", new JSONObject()).getString("config").contains("dms.path"));
			// ohne Lizenz ist kein Client verbunden und angemeldet
			assertFalse(channel(engine, "getConnectedUsersInfos", new JSONObject()).has("clientSessions"));
			assertFalse(channel(engine, "getOpenFiles", new JSONObject().put("filter", new JSONObject().put("name", "kunde.dat"))).has("clientSessions"));
			// A single status-code entry with time 0; it is only used to prove the report is
			// refused.
			JSONObject codes = new JSONObject().put("fileStatusCodes", new JSONArray().put(new JSONObject().put("time", 0).put("statusA", "35").put("datei", "kunde.dat")));
			// der Bericht braucht eine angemeldete Sitzung
			assertThrows(GenericException.class, () -> channel(engine, "sendFileStatusCodes", codes));
			// The refused report left no rows in file_status_codes.
			assertEquals(0, count("SELECT count(*) FROM file_status_codes"));
			assertThrows(GenericException.class, () -> channel(engine, "gibtsnicht", new JSONObject()));
		} finally {
			engine.stopEngine();
		}
	}

	/**
	 * Calls remote method "GenericService" number 1 with the JSON request wrapped in a protobuf
	 * message of version 1. The reply is unwrapped twice: first the protobuf response, then the
	 * GenericResponse. Server errors arrive as a thrown GenericException.
	 */
	static JSONObject channel(ClientCommEngine engine, String method, JSONObject params) throws Exception {
		byte[] response = engine.getConnectionSession().callRemoteMethod("GenericService", (short) 1,
				GenericMessageRequest.newBuilder().setMessage(GenericRequest.build("core", method, params).toString()).setVersion(1).build().toByteArray());
		return GenericResponse.parseFrom(GenericMessageResponse.parseFrom(response).getMessage()).getResponse();
	}

	/**
	 * Returns the first column of the first row, so it suits single-row queries such as count(*).
	 */
	static int count(String sql) throws Exception {
		try (Connection c = TestServer.connect(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Employees are inserted directly into the database. getValidCompanyEmployee returns only rows
	 * with valid TRUE (one of the two), while getEmployeeById also finds the invalid one. Omitting
	 * companyCode yields an error.
	 */
	@Test
	public void employeesAndCobolPrograms() throws Exception {
		try (Connection c = TestServer.connect()) {
			c.createStatement().execute("INSERT INTO mitarbeiter (id, company_code, personnel_number, full_name, login_user_short, valid) VALUES "
					+ "(71, 1, 7, 'Erika Muster', 'EM', TRUE), (72, 1, 8, 'Max Alt', 'MA', FALSE)");
		}
		JSONArray employees = execute("core", "getValidCompanyEmployee", "{companyCode:1}").getJSONArray("employee");
		assertEquals(1, employees.length());
		assertTrue(employees.toString().contains("Erika Muster"));
		assertTrue(execute("core", "getEmployeeById", "{companyCode:1,id:72}").toString().contains("Max Alt"));
		assertTrue(execute("core", "getValidCompanyEmployee", "{}").has("error"));

		// Four parameters; the last is a 40-space string that the program fills as output, so its
		// result is trimmed before comparing.
		String cobol = "{program:'001modul.cob',cobolParameter:[{type:int,value:'1'},{type:int,value:'8'},{type:int,value:'0'},{type:string,value:'" + " ".repeat(40) + "'}]}";
		JSONArray out = execute("core", "executeCobolProgram", cobol).getJSONArray("cobolParameter");
		assertEquals("1", out.getJSONObject(2).getString("value"));
		assertEquals("8,10,22,43", out.getJSONObject(3).getString("value").trim());
		// Without cobolParameter, the call is refused.
		assertTrue(execute("core", "executeCobolProgram", "{program:'001modul.cob'}").has("error"));
	}

	@Test
	@Order(1) // vor den Neustarts: danach bleibt die gemeinsame Sperre des LockContext in dieser VM beim Herunterfahren stehen
	public void fixDuplicateIDsHandsTheYoungerDuplicateToTheDms() throws Exception {
		// Interessent mit der ID 1001 des Kunden MEIER, später angelegt
		Path prospects = new File(context.getDmsEngine().getDmsDatenPath(), "interessenten.csv").toPath();
		// Appends the duplicate row in ISO-8859-1, the encoding the test later reads the file back
		// in.
		Files.writeString(prospects, "1;20240301120000;1001;503;DOPPELT;Udo;Doppelt;Weg 1;50667;Koeln;D;20240301;12000000;MUE;20240301;12000000;MUE\n",
				StandardCharsets.ISO_8859_1, StandardOpenOption.APPEND);
		// die gemeinsamen Daten der Firmen liest die DMS Engine 10 s nach dem Start
		for (int i = 0; i < 30 && execute("core", "fixDuplicateIDs", "{}").has("error"); i++)
			Thread.sleep(1000);
		String data = Files.readString(prospects, StandardCharsets.ISO_8859_1);
		// The younger row has lost ID 1001 but keeps its other fields.
		assertFalse(data.contains(";1001;503;"), data);
		assertTrue(data.contains(";503;DOPPELT"));
	}

	/**
	 * Startet den Server und fordert über "core" rebootServer einen Neustart an
	 */
	public static class RebootMain {
		public static void main(String[] args) throws Exception {
			TestServer.start(new File(args[0])).getGenericMessageReceiverContext().fireGenericServerMessage(null, null,
					GenericRequest.build("core", "rebootServer", new JSONObject().put("reason", "Test")));
		}
	}

	/**
	 * The shared server is stopped first so the child process can start its own; finally restarts
	 * it so later tests always have a server, even if this one fails.
	 */
	@Test
	public void rebootServerExitsWithTheRebootCode() throws Exception {
		TestServer.stop();
		try {
			File rebootDir = new File(baseDir, "reboot");
			rebootDir.mkdirs();
			// Same java binary and classpath as the test; the test database is handed over as a
			// system property, and inheritIO shows the child's output in the test log.
			Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "--add-opens", "java.base/java.lang=ALL-UNNAMED",
					"-Dpridanex.test.database=" + TestServer.DATABASE, "-cp", System.getProperty("java.class.path"), RebootMain.class.getName(), rebootDir.getAbsolutePath())
					.inheritIO().start();
			// waitFor blocks until the child exits and returns its exit code.
			assertEquals(ServerContext.EXIT_CODE_REBOOT, process.waitFor());
		} finally {
			context = TestServer.start(baseDir);
		}
	}
}
