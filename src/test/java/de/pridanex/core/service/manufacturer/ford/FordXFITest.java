/*
 * Integration tests for four XFI interfaces of service M012 (CU, OTC, UVS, RO). A COBOL export
 * program writes a DMS file, a generic message pushes it, and the test polls ford_delivery until
 * the newest row for that interface leaves its pending states. start() sends every gateway host
 * name to one local transport server, whose received list shows which message type and dealer
 * reached it. Each generic message carries a login proxy for employee 7 of company 1.
 */
package de.pridanex.core.service.manufacturer.ford;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.api.client.LoginSession;
import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.dto.EmployeeDto;

import com.acucorp.acucobolgt.CVM;
import startransport.StarTransportStandIn;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die XFI-Schnittstellen von M012 (gestartet über Core::Service) gegen einen Stand-in des
 * Ford-Gateways: die DMS-Datei wird zum BOD, in ford_delivery eingereiht, gesendet und die
 * Rückmeldung (Ford-Kundennummern) in das DMS importiert.
 */
public class FordXFITest {

	/**
	 * One directory per class, holding the service configuration, the DMS files and the data of
	 * the server started below.
	 */
	@TempDir
	static File baseDir;

	static ServerContext context;

	static StarTransportStandIn ford;

	/**
	 * A dynamic proxy that answers only getMitarbeiter and returns null for every other method.
	 */
	static LoginSession login;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the OS choose a free port, which url() reports.
		ford = new StarTransportStandIn(0);
		// All three host name properties point at the same local URL, so production, QA and the
		// third endpoint all reach the local server until a test overrides one.
		for (String host : new String[] { "b2dgw.ford.com", "b2dgwqa.ford.com", "exchange-staging.motiveintegrator.com" })
			System.setProperty("pridanex.ford." + host, ford.url());
		new File(baseDir, "services/M012").mkdirs();
		// Only company 1 is configured, with the four XFI interfaces enabled.
		Files.writeString(new File(baseDir, "services/M012/service.config").toPath(), "company[1].dealer-number=DEU12A45\n"
				+ "company[1].cu.enable=true\ncompany[1].otc.enable=true\ncompany[1].uvs.enable=true\ncompany[1].ro.enable=true\n");
		TestServer.createDatabase();
		context = TestServer.start(baseDir);
		generic("Core::Service", "startService", new JSONObject().put("serviceId", "M012"));
		EmployeeDto employee = new EmployeeDto();
		employee.setId(7);
		employee.setCompanyCode(1);
		login = (LoginSession) Proxy.newProxyInstance(LoginSession.class.getClassLoader(), new Class[] { LoginSession.class },
				(proxy, method, args) -> "getMitarbeiter".equals(method.getName()) ? employee : null);
	}

	@AfterAll
	static void stop() throws Exception {
		TestServer.stop();
		ford.stop();
	}

	@Test
	public void customerUpdateImportsFordIds() throws Exception {
		// The export writes CU10002.txt, which the push then sends.
		push("Ford::CU", "pushCustomerUpdate", "CU", "10002");
		assertEquals("SUCCESS", waitForDelivery("CU"));
		assertTrue(ford.received.contains("ProcessCustomerInformation@DEU12A45 /5027/StarTransport2"), ford.received.toString());
		// 10001 (Fahrer) bekam von Ford eine Kundennummer, 10002 behielt seine
		String kunden = Files.readString(new File(baseDir, "dms/daten/fordkunden.csv").toPath(), StandardCharsets.ISO_8859_1);
		// 10001 must have been assigned F10001, while 10002 keeps F0815.
		assertTrue(kunden.contains("1;10001;F10001;") && kunden.contains("1;10002;F0815;"), kunden);

		// A file name that climbs out of the tmp folder with ".." is rejected.
		GenericException e = assertThrows(GenericException.class, () -> generic("Ford::CU", "pushCustomerUpdate", new JSONObject().put("filename", "../daten/ford.csv")));
		assertTrue(e.getMessage().contains("Ungültiger Dateiname"), e.getMessage());
	}

	@Test
	public void overTheCounterAndTestSzenario() throws Exception {
		push("Ford::OTC", "pushOverTheCounter", "OTC", "70001");
		assertEquals("SUCCESS", waitForDelivery("OTC"));
		assertTrue(ford.received.contains("ProcessPartsInvoice@DEU12A45 /5027/StarTransport2"), ford.received.toString());

		// Test-Szenario PHASE2 sendet an die Ford-QA, die hier nicht erreichbar ist: der Versand wird zum Neuversuch vorgemerkt
		System.setProperty("pridanex.ford.b2dgwqa.ford.com", "http://127.0.0.1:1");
		generic("Ford::XFI", "startTestCaseSzenario", new JSONObject().put("interface", "OTC").put("evaluationType", "PHASE2").put("trigger-id", "T1"));
		push("Ford::OTC", "pushOverTheCounter", "OTC", "70001");
		assertEquals("QUEUED_TO_RESEND", waitForDelivery("OTC"));
		generic("Ford::XFI", "stopTestCaseSzenario", new JSONObject().put("interface", "OTC"));
		// Stopping a scenario without naming an interface throws.
		assertThrows(GenericException.class, () -> generic("Ford::XFI", "stopTestCaseSzenario", new JSONObject()));

		// eine CU-Datei ist kein Teileverkauf
		assertEquals(0, CVM.GET_INSTANCE().callProgram("fordexport.cob", new Object[] { 1, "CU", "10001", "falsch.txt" }));
		GenericException e = assertThrows(GenericException.class, () -> generic("Ford::OTC", "pushOverTheCounter", new JSONObject().put("filename", "falsch.txt")));
		assertTrue(e.getMessage().contains("HEADERPART"), e.getMessage());
	}

	@Test
	public void usedVehicleSales() throws Exception {
		push("Ford::UVS", "pushUsedVehicleSales", "UVS", "80001");
		assertEquals("SUCCESS", waitForDelivery("UVS"));
		assertTrue(ford.received.contains("ProcessRetailDeliveryReporting@DEU12A45 /5027/StarTransport2"), ford.received.toString());

		GenericException e = assertThrows(GenericException.class, () -> generic("Ford::UVS", "pushUsedVehicleSales", new JSONObject().put("filename", "fehlt.txt")));
		assertTrue(e.getMessage().contains("existiert nicht"), e.getMessage());

		// ein ungültiges Verkaufsdatum wird als Formatfehler gemeldet und die Übertragung endet als PARSE_ERROR
		Files.writeString(new File(baseDir, "dms/tmp/uvsfalsch.txt").toPath(), "HEADERSALES|N|4711|20261340|U|S1||B\n", StandardCharsets.ISO_8859_1);
		e = assertThrows(GenericException.class, () -> generic("Ford::UVS", "pushUsedVehicleSales", new JSONObject().put("filename", "uvsfalsch.txt")));
		assertTrue(e.getMessage().contains("C61HESA-REDAT"), e.getMessage());
		assertEquals("PARSE_ERROR", waitForDelivery("UVS"));
	}

	@Test
	public void repairOrderAndDigitalServiceRecord() throws Exception {
		push("Ford::RO", "pushRepairOrder", "RO", "90001");
		assertEquals("SUCCESS", waitForDelivery("RO"));
		assertEquals(0, CVM.GET_INSTANCE().callProgram("fordexport.cob", new Object[] { 1, "RO", "90001", "dsr.txt" }));
		String dsr = generic("Ford::RO", "getDigitalServiceRecord", new JSONObject().put("filename", "dsr.txt")).getString("dsr-file-name");
		// The returned file name is checked exactly, and the file in dms/tmp must contain the
		// order number.
		assertEquals("DSR-WF0AXXGCDA1234567.txt", dsr);
		assertTrue(Files.readString(new File(baseDir, "dms/tmp/" + dsr).toPath(), StandardCharsets.ISO_8859_1).contains("90001"));

		assertThrows(GenericException.class, () -> generic("Ford::RO", "pushRepairOrder", new JSONObject()));
	}

	private static void push(String target, String method, String art, String nr) throws Exception {
		// Builds the file name from type and number, for example "UVS" and "80001" give
		// UVS80001.txt. The export program must return 0 before the push.
		String file = art + nr + ".txt";
		assertEquals(0, CVM.GET_INSTANCE().callProgram("fordexport.cob", new Object[] { 1, art, nr, file }));
		generic(target, method, new JSONObject().put("filename", file));
	}

	/** wartet, bis die letzte Übertragung der Schnittstelle nicht mehr eingereiht ist, und gibt ihren Status */
	private static String waitForDelivery(String xfi) throws Exception {
		// Up to 100 polls at 200 ms, about 20 seconds. Only the newest row per interface counts,
		// and statuses 2 and 4 are treated as still pending.
		for (int i = 0; i < 100; i++) {
			try (Connection c = TestServer.connect();
					ResultSet rs = c.createStatement().executeQuery("SELECT status FROM ford_delivery WHERE interface_name = '" + xfi + "' ORDER BY id DESC")) {
				if (rs.next() && rs.getInt(1) != 2 && rs.getInt(1) != 4)
					return de.pridanex.core.service.manufacturer.ford.xfi.TransferStatus.valueOfId(rs.getInt(1)).name();
			}
			Thread.sleep(200);
		}
		// Also returned when no row exists, so a missing delivery and a stuck one look the same to
		// the caller.
		return "QUEUED";
	}

	private static JSONObject generic(String target, String method, JSONObject params) throws Exception {
		// Unlike the other test class, this passes the login proxy, so the service sees employee 7
		// of company 1.
		return context.getGenericMessageReceiverContext().fireGenericServerMessage(null, login, GenericRequest.build(target, method, params)).getResponse();
	}
}
