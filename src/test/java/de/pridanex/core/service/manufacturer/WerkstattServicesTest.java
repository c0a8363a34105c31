/*
 * Exercises three workshop services on a running application server, each configured through
 * services/<id>/service.config before startup. M015 and M044 are started through Core::Service
 * generic messages. M015 is called over SOAP on a fixed local HTTP port, and its answers, the
 * changed DMS files and the database archive are checked. M044 uploads over HTTPS to a local Jetty
 * server whose freshly generated certificate the whole JVM trusts through the trust-store system
 * properties; the test switches that server's reply status to provoke a halt. M105 points at a
 * port freed just before, so its start fails at the database connection and its configuration
 * check refuses to enable it.
 */
package de.pridanex.core.service.manufacturer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.config.PersistenceConfiguration;
import de.pridanex.core.service.DynamicServiceContext;
import de.pridanex.core.service.manufacturer.toyota.efa.EFACronJob;
import de.pridanex.core.service.manufacturer.triumphadler.TACronJob;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * Hyundai Workshop Automation (M015), Toyota E-FA (M044) und Triumph-Adler (M105), gestartet über
 * "Core::Service" mit den Firmeneinstellungen aus services/&lt;id&gt;/service.config. Hyundai und Toyota
 * arbeiten mit dem DMS-Stand-in; der XFER-Server von Toyota ist ein HTTPS-Stand-in (Jetty,
 * selbstsigniertes Zertifikat, dem die Test-VM über javax.net.ssl.trustStore vertraut).
 */
public class WerkstattServicesTest {

	/**
	 * Static, so the key stores, the service configs and the server's base directory are shared by
	 * all three tests.
	 */
	@TempDir
	static File baseDir;

	static ServerContext context;

	static Server xfer;

	/** Antwort des XFER-Stand-ins und die empfangenen Uploads (Authorization, Inhalt) */
	static volatile int xferStatus = 200;
	/**
	 * Each entry holds method plus path, the Authorization header and the body. awaitUpload
	 * removes entries from the front, so every expected upload must be consumed before a test
	 * asserts the list is empty.
	 */
	static final List<String[]> uploads = new CopyOnWriteArrayList<>();

	/**
	 * Port number of a ServerSocket closed right after binding, used as the M105 database port so
	 * the connection attempt there fails with a message naming it.
	 */
	static int closedPort;

	/**
	 * Setting that M044 fills when the upload server refuses a file and clears on a manual export.
	 * While it is set, the nightly run uploads nothing.
	 */
	static final String HALT = "company[1].efa.failure-export-data-time";

	@BeforeAll
	static void startServer() throws Exception {
		File ks = new File(baseDir, "xfer.p12"), cert = new File(baseDir, "xfer.cer"), ts = new File(baseDir, "trust.p12");
		keytool("-genkeypair", "-keyalg", "RSA", "-alias", "xfer", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-keystore", ks.getPath());
		keytool("-exportcert", "-alias", "xfer", "-file", cert.getPath(), "-keystore", ks.getPath());
		// The exported certificate goes into a separate PKCS12 trust store that holds only this
		// certificate.
		keytool("-importcert", "-noprompt", "-alias", "xfer", "-file", cert.getPath(), "-keystore", ts.getPath());
		// These are JVM-wide properties. The default SSL context reads them when first created, so
		// they are set before any HTTPS client runs. The password must match the one keytool used.
		System.setProperty("javax.net.ssl.trustStore", ts.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "geheim");

		SslContextFactory.Server ssl = new SslContextFactory.Server();
		ssl.setKeyStorePath(ks.getPath());
		// Same store password as the keytool calls use.
		ssl.setKeyStorePassword("geheim");
		xfer = new Server();
		ServerConnector connector = new ServerConnector(xfer, ssl);
		connector.setHost("127.0.0.1");
		xfer.addConnector(connector);
		xfer.setHandler(new AbstractHandler() {
			@Override
			public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
				// Marked handled so Jetty does not answer 404 on its own.
				base.setHandled(true);
				uploads.add(new String[] { request.getMethod() + " " + target, request.getHeader("Authorization"),
						new String(request.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1) });
				response.setStatus(xferStatus);
				// Any status other than 200 gets a short rejection text as body.
				response.getWriter().print(xferStatus == 200 ? "OK" : "Datei abgelehnt");
			}
		});
		xfer.start();
		// Binding port 0 and closing the socket at once yields a port number with no listener
		// behind it.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}

		config("M015", "company[1].wa.enabled=true");
		// The upload URL carries the Jetty port, which is known only after xfer.start(). Login and
		// password become the Basic credentials checked in the M044 test.
		config("M044", "company[1].efa.enabled=true", "company[1].efa.login=efa", "company[1].efa.password=geheim",
				"efa.upload-url=https://127.0.0.1:" + connector.getLocalPort() + "/dmsinterfaces/efaDatei/put");
		// M105 starts out enabled, so its first start in the test attempts the database
		// connection.
		config("M105", triumphAdlerSettings(true));
		TestServer.createDatabase();
		context = TestServer.start(baseDir);
		// M015 and M044 are started by generic message once the server is up; M105 is left for its
		// own test.
		service("startService", "M015");
		service("startService", "M044");
	}

	@AfterAll
	static void stopServer() throws Exception {
		TestServer.stop();
		xfer.stop();
	}

	@Test
	public void hyundaiWorkshopAutomationAnswersFromTheDms() throws Exception {
		// Every request carries this dealer header; an unknown dealer id is checked near the end.
		String h = "<TransactionHeader><DealerID>C40HY01</DealerID></TransactionHeader>";
		String answer = soap("Appointment", "AppointmentGet", h + "<AppointmentGet><DMSAppointmentNo>3001</DMSAppointmentNo></AppointmentGet>");
		assertTrue(answer.contains("<Code>1</Code>") && answer.contains("KMHXX81AAXU123456") && answer.contains("Schulze"), answer);
		// The customer search matches a lowercase fragment of the last name, and the result must
		// not include the appointment's customer.
		answer = soap("CustomerVehicle", "CustomerVehicleGet", h + "<CustomerGet><LastName>mei</LastName></CustomerGet>");
		assertTrue(answer.contains("<DMSCustomerNo>10001</DMSCustomerNo>") && answer.contains("WF0XXXGCDX7654321") && !answer.contains("Schulze"), answer);
		answer = soap("CustomerVehicle", "CustomerVehicleCreateChange", h + "<Customer><DMSCustomerNo>10001</DMSCustomerNo><LastName>Meyer</LastName>"
				+ "<FirstName>Hans</FirstName><Addresses><Address><ZipCode>50668</ZipCode><City>Köln</City><Country>D</Country><Address1Street>Ring 1</Address1Street>"
				+ "</Address></Addresses><Contacts/><AdditionalFields/></Customer>");
		// The create-or-change call must also rewrite the customer's row in the DMS kunden.csv,
		// with the last name stored upper-cased as well.
		assertTrue(answer.contains("<Code>1</Code>"), answer);
		assertTrue(Files.readString(new File(baseDir, "dms/daten/kunden.csv").toPath(), StandardCharsets.ISO_8859_1).contains(";10001;MEYER;Hans;Meyer;Ring 1;50668;Köln;D;"));
		answer = soap("OPCode", "OPCodeGet", h + "<OPCodeGet><OPDescription>inspektion</OPDescription></OPCodeGet>");
		// 1,5 Stunden zu 120,00 (Bereich 1), mit 19 % MwSt.
		assertTrue(answer.contains("<OPCode>HY0101</OPCode>") && answer.contains("<UnitPrice>180</UnitPrice>") && answer.contains("<UnitPriceIncludeTax>214.2</UnitPriceIncludeTax>"), answer);
		// A part-number prefix finds the full part number and its stock.
		answer = soap("Parts", "PartsGet", h + "<PartsGet><PartNumber>26300</PartNumber></PartsGet>");
		assertTrue(answer.contains("<PartNumber>26300-35505</PartNumber>") && answer.contains("<StockQuantity>12</StockQuantity>"), answer);
		answer = soap("Employee", "EmployeeGet", h);
		assertTrue(answer.contains("<Code>1</Code>"), answer);

		answer = soap("RepairOrder", "RepairOrderCreateChange", h + "<RepairOrder><Customers><Customer><DMSCustomerNo>10001</DMSCustomerNo></Customer></Customers>"
				+ "<Vehicle><DMSVehicleNo>5001</DMSVehicleNo><VIN>WF0XXXGCDX7654321</VIN></Vehicle><RequestItems><RequestItem><RequestDescription>Bremsen</RequestDescription>"
				+ "<ServicePackages><ServicePackage><OPCodes><OPCode><OPCode>HY0201</OPCode><SequenceNumber>1</SequenceNumber></OPCode></OPCodes>"
				+ "<Parts><Part><SequenceNumber>2</SequenceNumber><PartNumber>58101-A6A00</PartNumber><Quantity>1</Quantity></Part></Parts>"
				+ "</ServicePackage></ServicePackages></RequestItem></RequestItems></RepairOrder>");
		// The new repair order number comes back in Message; the second order below gets the next
		// number, 70003.
		assertTrue(answer.contains("<Code>1</Code>") && answer.contains("<Message>70002</Message>"), answer);
		answer = soap("RepairOrder", "RepairOrderGet", h + "<RepairOrderGet><DMSRONo>70002</DMSRONo></RepairOrderGet>");
		assertTrue(answer.contains("<DMSRONo>70002</DMSRONo>") && answer.contains("58101-A6A00") && answer.contains("Bremsbeläge vorne erneuern")
				&& answer.contains("<UnitPrice>144</UnitPrice>"), answer);
		// ein Auftrag nur mit Arbeitswerten, ohne Teile
		answer = soap("RepairOrder", "RepairOrderCreateChange", h + "<RepairOrder><Customers><Customer><DMSCustomerNo>10001</DMSCustomerNo></Customer></Customers>"
				+ "<Vehicle><DMSVehicleNo>5001</DMSVehicleNo><VIN>WF0XXXGCDX7654321</VIN></Vehicle><RequestItems><RequestItem><RequestDescription>Inspektion</RequestDescription>"
				+ "<ServicePackages><ServicePackage><OPCodes><OPCode><OPCode>HY0101</OPCode><SequenceNumber>1</SequenceNumber></OPCode></OPCodes>"
				+ "</ServicePackage></ServicePackages></RequestItem></RequestItems></RepairOrder>");
		assertTrue(answer.contains("<Code>1</Code>") && answer.contains("<Message>70003</Message>"), answer);

		// Operations the service does not implement answer with code -99.
		for (String[] notImplemented : new String[][] { { "Job", "JobGet" }, { "PackageCode", "PackageGet" } })
			assertTrue(soap(notImplemented[0], notImplemented[1], h).contains("<Code>-99</Code>"));
		// unbekannte Händlernummer
		answer = soap("Parts", "PartsGet", "<TransactionHeader><DealerID>X999</DealerID></TransactionHeader>");
		assertTrue(answer.contains("<Code>-1</Code>") && answer.contains("DMS_02") && answer.contains("dealerId 'X999'"), answer);

		// Anfrage und Antwort liegen im Dateiarchiv
		try (var c = TestServer.connect();
				ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM file_data WHERE name IN ('partsGet_request.xml', 'partsGet_response.xml')")) {
			// Both PartsGet calls, the valid one and the one with the unknown dealer, archive a
			// request and a response file, so 2 × 2 = 4 rows.
			rs.next();
			assertEquals(4, rs.getInt(1));
		}
	}

	@Test
	public void toyotaEfaUploadsAndHaltsOnARefusal() throws Exception {
		// This JSONObject is reused and changed by later put calls, so each call below sees the
		// datetime set last.
		JSONObject export = new JSONObject().put("company", 1).put("datetime", "20240101000000");
		generic("Toyota::EFA", "doExportFromDate", export);
		String[] upload = awaitUpload();
		assertEquals("PUT /dmsinterfaces/efaDatei/put", upload[0]);
		// Basic auth built from the M044 login and password.
		assertEquals("Basic " + Base64.getEncoder().encodeToString("efa:geheim".getBytes()), upload[1]);
		assertTrue(upload[2].contains("T50001;90001;10001;T;2;10.01.2024;Ölfilter;50,00") && upload[2].contains("T50001;90002;10002;A;1;02.03.2024;"), upload[2]);

		// der Nachtlauf schickt die seitdem geänderte Rechnung; der XFER-Server lehnt ab: Firma angehalten
		Path koepfe = new File(baseDir, "dms/daten/rechnungskoepfe.csv").toPath();
		// A time one minute ahead keeps the invoice's change time after the first export, so the
		// nightly run treats it as changed since then.
		String now = LocalDateTime.now().plusMinutes(1).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
		// Read and written as ISO-8859-1 to keep the file's non-ASCII text intact.
		Files.writeString(koepfe, Files.readString(koepfe, StandardCharsets.ISO_8859_1).replace("20240302100000", now), StandardCharsets.ISO_8859_1);
		// Status 503 makes the upload server refuse the next file, which must set HALT.
		xferStatus = 503;
		runNightlyJob();
		assertTrue(awaitUpload()[2].contains(";90002;"));
		PersistenceConfiguration settings = ((DynamicServiceContext) context.getServiceEngine().getServiceContext("M044")).getSettings();
		// The halt is stored after the refused upload completes, so this polls for up to about 10
		// seconds.
		for (int i = 0; i < 100 && settings.isNull(HALT); i++)
			Thread.sleep(100);
		assertFalse(settings.isNull(HALT));
		xferStatus = 200;
		runNightlyJob();
		// With the company halted, the second nightly run must upload nothing even though the
		// server would accept it. Two seconds give a stray upload time to arrive.
		Thread.sleep(2000);
		assertTrue(uploads.isEmpty());

		// falsches Datumsformat
		GenericException e = assertThrows(GenericException.class, () -> generic("Toyota::EFA", "doExportFromDate", export.put("datetime", "2024-01-01")));
		assertTrue(e.getMessage().contains("yyyyMMddHHmmss"));
		// ein manueller Export gibt die Firma wieder frei
		generic("Toyota::EFA", "doExportFromDate", export.put("datetime", "20240301000000"));
		assertTrue(awaitUpload()[2].contains(";90002;"));
		assertTrue(settings.isNull(HALT));
	}

	@Test
	public void triumphAdlerRunsUpToTheSqlServerConnection() throws Exception {
		// Starting M105 enabled fails. The loop gathers the messages of the whole cause chain so
		// the port is found at any depth.
		GenericException e = assertThrows(GenericException.class, () -> service("startService", "M105"));
		String messages = "";
		for (Throwable cause = e; cause != null; cause = cause.getCause())
			messages += cause.getMessage() + "\n";
		// der Treiber des SQL Servers versucht die Verbindung
		assertTrue(messages.contains("127.0.0.1, port " + closedPort), messages);

		// ausgeschaltet startet der Dienst mit seinem Cronjob
		generic("core", "setConfiguration", new JSONObject().put("version", 1).put("serviceId", "M105").put("config", String.join("\n", triumphAdlerSettings(false))));
		service("startService", "M105");
		Scheduler scheduler = context.getCronEngine().getScheduler();
		boolean scheduled = false;
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			scheduled |= scheduler.getJobDetail(key).getJobClass() == TACronJob.class;
		assertTrue(scheduled);
		// Einschalten ohne DMS-Spiegelung weist die Prüfung ab
		JSONObject result = generic("core", "setConfiguration", new JSONObject().put("version", 1).put("serviceId", "M105").put("config", String.join("\n", triumphAdlerSettings(true))));
		assertTrue(result.toString().contains("Die Mirror-Datenbank ist nicht aktiviert"), result.toString());
		service("stopService", "M105");
	}

	private static String[] triumphAdlerSettings(boolean enabled) {
		// Settings used for both M105 configurations; only the enabled flag differs, and the
		// database port is closedPort.
		return new String[] { "archive-export.enabled=" + enabled, "archive-export.db-host=127.0.0.1", "archive-export.db-port=" + closedPort,
				"archive-export.db-name=archiv", "archive-export.db-login=ta", "archive-export.db-password=geheim" };
	}

	/**
	 * Queues every scheduled EFACronJob once outside its schedule; the run happens asynchronously.
	 */
	private static void runNightlyJob() throws Exception {
		Scheduler scheduler = context.getCronEngine().getScheduler();
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			if (scheduler.getJobDetail(key).getJobClass() == EFACronJob.class)
				scheduler.triggerJob(key);
	}

	/**
	 * Polls up to 300 times, 100 ms apart, about 30 seconds, then removes and returns the oldest
	 * upload.
	 */
	private static String[] awaitUpload() throws InterruptedException {
		for (int i = 0; i < 300 && uploads.isEmpty(); i++)
			Thread.sleep(100);
		assertFalse(uploads.isEmpty(), "kein Upload");
		return uploads.remove(0);
	}

	private static String soap(String service, String operation, String body) throws Exception {
		String request = operation.equals("PackageGet") ? "PackageGetRequest" : operation + "Request";
		// Wraps the body in a SOAP 1.1 envelope under the operation's request element in the
		// service namespace; the SOAPAction header names the same operation.
		String envelope = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + request + " xmlns=\"http://wa.dms.webservice\">" + body
				+ "</" + request + "></soap:Body></soap:Envelope>";
		// Posts to the fixed HTTP port and the .asmx path of the named service. It returns the
		// response body whatever the HTTP status, since HttpClient does not throw on error codes.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:37269/services/hyundai/wa/" + service + ".asmx"))
				.header("Content-Type", "text/xml; charset=UTF-8").header("SOAPAction", "\"http://wa.dms.webservice/" + operation + "\"")
				.POST(BodyPublishers.ofString(envelope, StandardCharsets.UTF_8)).build(), BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
	}

	private static void config(String serviceId, String... lines) throws Exception {
		File dir = new File(baseDir, "services/" + serviceId);
		dir.mkdirs();
		// Lines are joined with \n, ended by a newline and written as ISO-8859-1, replacing any
		// earlier file.
		Files.writeString(new File(dir, "service.config").toPath(), String.join("\n", lines) + "\n", StandardCharsets.ISO_8859_1);
	}

	private static JSONObject service(String method, String serviceId) throws Exception {
		return generic("Core::Service", method, new JSONObject().put("serviceId", serviceId));
	}

	/**
	 * Dispatches a generic request in-process, with null for the first two arguments, and returns
	 * the response JSON. Failures reach callers as GenericException.
	 */
	private static JSONObject generic(String target, String method, JSONObject params) throws Exception {
		return context.getGenericMessageReceiverContext().fireGenericServerMessage(null, null, GenericRequest.build(target, method, params)).getResponse();
	}

	/**
	 * Runs the JDK's own keytool from java.home, with the store password and PKCS12 type placed
	 * before args and output shared with this process. It fails unless keytool exits with 0.
	 */
	private static void keytool(String... args) throws Exception {
		List<String> command = new java.util.ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-storepass", "geheim",
				"-storetype", "PKCS12"));
		command.addAll(List.of(args));
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}
}
