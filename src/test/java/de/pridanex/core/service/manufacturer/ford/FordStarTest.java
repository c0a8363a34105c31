/*
 * Integration tests that start a server on a temporary base directory and database, start service
 * M012 through a generic "Core::Service" message, and drive it over three channels: SOAP posts to
 * the DMS reference endpoint, binary RPCs to "FordCommService", and generic JSON messages. All
 * fields are static and shared, and tests run in method-name order, so state builds up from one
 * test to the next. Once standInCertificates has run, its key files, local HTTP server and URL
 * system properties stay in place for every later test. That is why the tests that expect a
 * missing certificate sort before the ones that install it. Results are read back from files under
 * the dms directory and from database rows.
 */
package de.pridanex.core.service.manufacturer.ford;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.api.comm.CommunicationManager;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.comm.endpoint.client.ClientCommEngine;
import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.service.manufacturer.ford.fordstar.ows.OWSDailyCronJob;
import de.pridanex.core.service.manufacturer.ford.fordstar.ows.OWSRegularlyCronJob;
import de.pridanex.core.service.manufacturer.ford.fordstar.ows.OWSStandardCodesCronJob;
import de.pridanex.core.service.manufacturer.ford.fordstar.vmi.VMIContext;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages;

import _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.PutMessageResponse;

import _generated.service.manufacturer.ford.ows.spa.ford.warrantyclaim.extended.serviceprocessingadvisory.v1_0.ServiceProcessingAdvisoryHeaderExtended;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.PaymentsType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.ServiceProcessingAdvisoryType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.ShowServiceProcessingAdvisoryDataAreaType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.ShowServiceProcessingAdvisoryType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.PullMessageResponse;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.ShowServiceProcessingAdvisoryContent;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.ShowServiceProcessingAdvisoryPayload;

import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.ProcessMessageResponse;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.ShowStandardCodesPayload;

import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.ShowVehicleInitiativePaymentInvoiceContent;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.ShowVehicleInitiativePaymentInvoicePayload;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.junit.jupiter.api.io.TempDir;

/**
 * Service M012 über "Core::Service" gestartet: eCat über das DMS, FSA, OWS, FHD S@les und der
 * Zertifikatsjob. Ford-Zertifikate gibt es ohne Lizenz nicht: ohne sie enden die Fordstar- und
 * FHD-Aufrufe vor dem SOAP-Aufruf; mit Schlüssel und Zertifikat des Stand-ins laufen OWS, VMI und
 * FHD S@les gegen dessen SOAP-Stand-in.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class FordStarTest {

	/**
	 * JUnit creates this directory once for the whole class, because the field is static. The
	 * server, the service configuration, the DMS files and the generated key files all live below
	 * it.
	 */
	@TempDir
	static File baseDir;

	/**
	 * Set by TestServer.start. generic() uses it to send messages, and the VMI test uses it to
	 * reach the running service instance.
	 */
	static ServerContext context;

	/**
	 * Stays null when starting on port 37290 throws IOException, so stopServer only stops a server
	 * that this class started.
	 */
	static org.eclipse.jetty.server.Server centralServer;

	static File dms;

	/**
	 * Created only by the first standInCertificates call. It stays null if no test installs
	 * certificates, and stopServer checks for that.
	 */
	static HttpServer fordstar;

	@BeforeAll
	static void startServer() throws Exception {
		// The database has to exist before TestServer.start runs.
		TestServer.createDatabase();
		File m012 = new File(baseDir, "services/M012");
		m012.mkdirs();
		// Gives company 1 the dealer number and enables all five interfaces. Company 2 has no
		// entries, and the "nicht aktiviert" assertions later rely on that.
		Files.writeString(new File(m012, "service.config").toPath(), "certificate.dealer-number=DEU12A45\ncompany[1].dealer-number=DEU12A45\n"
				+ "company[1].ows.enable=true\ncompany[1].vmi.enable=true\ncompany[1].fsa.enable=true\ncompany[1].ecat.enable=true\ncompany[1].fhdsales.enable=true\n");
		try {
			centralServer = centralserver.CentralServerStandIn.start(new File(baseDir, "central"), 37290);
		} catch (java.io.IOException e) {
			// läuft schon
		}
		// Runs after service.config is written, because startService below loads M012 from
		// services/M012 under this base directory.
		context = TestServer.start(baseDir);
		dms = new File(baseDir, "dms");
		// If the reply does not report running as true, setup fails and no test runs.
		assertTrue(generic("Core::Service", "startService", new JSONObject().put("serviceId", "M012")).getBoolean("running"));
	}

	@AfterAll
	static void stopServer() throws Exception {
		// Both URL properties are cleared last, so other test classes in the same JVM do not keep
		// pointing at this class's local server.
		TestServer.stop();
		if (centralServer != null)
			centralServer.stop();
		if (fordstar != null)
			fordstar.stop(0);
		System.clearProperty("pridanex.ford.fordstar.url");
		System.clearProperty("pridanex.ford.fhdsales.url");
	}

	@Test
	public void ecatTalksToTheDms() throws Exception {
		// A wrong password must give a FAIL login.
		String wrong = soap("<login><a_sDMSUserName>MUE@1</a_sDMSUserName><a_sDMSPassword>falsch</a_sDMSPassword></login>");
		assertTrue(wrong.contains("FAIL"), wrong);
		// die Session eines gescheiterten Logins liefert keine Daten
		String items = soap("<getItemsData><a_sSessionID>" + wrong.replaceAll("(?s).*DMSSessionId&gt;(.*)&lt;/DMSSessionId.*", "$1") + "</a_sSessionID><a_sItemNumbers>1234567</a_sItemNumbers></getItemsData>");
		assertFalse(items.contains("Ölfilter"), items);
		String login = soap("<login><a_sDMSUserName>MUE@1</a_sDMSUserName><a_sDMSPassword>mueller1</a_sDMSPassword></login>");
		assertTrue(login.contains("SUCCESS"), login);
		String session = login.replaceAll("(?s).*DMSSessionId&gt;(.*)&lt;/DMSSessionId.*", "$1");

		// Two item numbers are separated by a semicolon. The known one returns its description and
		// a stock of 12, and 999 returns NOT_FOUND in the same reply.
		items = soap("<getItemsData><a_sSessionID>" + session + "</a_sSessionID><a_sItemNumbers>1234567;999</a_sItemNumbers></getItemsData>");
		assertTrue(items.contains("Ölfilter") && items.contains("&lt;Stock&gt;12") && items.contains("NOT_FOUND"), items);
		assertTrue(soap("<getCustomerData><a_sSessionID>" + session + "</a_sSessionID><a_sCustomerNumber>10001</a_sCustomerNumber></getCustomerData>").contains("Meier"));
		// The order details are an escaped XML document with two items, and the first accepted
		// order gets order number 1.
		String order = soap("<transferOrder><a_sSessionID>" + session + "</a_sSessionID><a_sOrderDetails>&lt;?xml version=\"1.0\"?&gt;&lt;Order&gt;&lt;Item&gt;1234567&lt;/Item&gt;&lt;Item&gt;7654321&lt;/Item&gt;&lt;/Order&gt;</a_sOrderDetails></transferOrder>");
		assertTrue(order.contains("OrderNumber&gt;1&lt;"), order);
		// kommt das DMS nicht zum Zug, bekommt eCat eine Fehlerantwort
		order = soap("<transferOrder><a_sSessionID>" + session + "</a_sSessionID><a_sOrderDetails>kein XML</a_sOrderDetails></transferOrder>");
		assertTrue(order.contains("DMSOrderStatus") && order.contains("FAIL"), order);
		// DMS files are read as ISO-8859-1, matching how the text assertions on umlauts are
		// written.
		assertTrue(Files.readString(new File(dms, "daten/ecatauftraege.csv").toPath(), StandardCharsets.ISO_8859_1).contains("1;1;MUE;2"));
	}

	@Test
	public void fsaNeedsTheUploadedCertificate() throws Exception {
		// A ZIP with the expected entry name but only three bytes of content is not a valid
		// certificate. The upload must throw, and the loaded state must stay false.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("dealer-certificate.x509"));
			out.write(new byte[] { 1, 2, 3 });
		}
		assertThrows(GenericException.class, () -> generic("Ford::FSA", "uploadCertificate", new JSONObject().put("certificate", Base64.getEncoder().encodeToString(zip.toByteArray()))));
		assertFalse(generic("Ford::FSA", "getCertificateState", new JSONObject()).getBoolean("certificate-loaded"));

		// Company 2 is not configured, so the request is refused before the certificate is looked
		// at.
		ServiceException e = assertThrows(ServiceException.class, () -> rpc(1, FordMessages.GetFSARequest.newBuilder().setFirma(2).setVin("WF0XXXGCDX1234567").build().toByteArray()));
		assertTrue(e.getMessage().contains("nicht aktiviert"), e.getMessage());
		// Company 1 is enabled but has no certificate, which gives error code 2. A failure row for
		// order 42 (zero-padded to 00042) is still written to auftragfsa.csv.
		e = assertThrows(ServiceException.class, () -> rpc(1, FordMessages.GetFSARequest.newBuilder().setFirma(1).setVin("WF0XXXGCDX1234567").setSaveToOrder(42).build().toByteArray()));
		assertEquals(2, e.getErrorCode());
		assertTrue(Files.readString(new File(dms, "daten/auftragfsa.csv").toPath(), StandardCharsets.ISO_8859_1).contains("1;00042;WF0XXXGCDX1234567;fe;Die Abfrage kann nicht"));
	}

	@Test
	public void owsRepairOrderIsQueuedAndSentWithTheStandInCertificate() throws Exception {
		// The document ID 04711 becomes the key shown by owsRow. The same XML, with the ID
		// replaced, is reused for the second order below.
		String ro = "<ProcessRepairOrder xmlns=\"http://www.starstandard.org/STAR/5\"><ApplicationArea><Sender><DealerNumberID>12A45!</DealerNumberID></Sender></ApplicationArea>"
				+ "<ProcessRepairOrderDataArea><RepairOrder><RepairOrderHeader><DocumentIdentificationGroup><DocumentIdentification><DocumentID>04711</DocumentID>"
				+ "</DocumentIdentification></DocumentIdentificationGroup></RepairOrderHeader></RepairOrder></ProcessRepairOrderDataArea></ProcessRepairOrder>";
		Files.writeString(new File(dms, "tmp/ro4711.xml").toPath(), ro);
		// RPC method 8 queues a repair order. A file name missing from dms/tmp is rejected and
		// nothing is queued.
		ServiceException e = assertThrows(ServiceException.class, () -> rpc(8, FordMessages.OWSProcessRepairOrderRequest.newBuilder().setCompanyCode(1).setEmployeeId(7).setFileName("fehlt.xml").build().toByteArray()));
		assertTrue(e.getMessage().contains("nicht gefunden"), e.getMessage());
		rpc(8, FordMessages.OWSProcessRepairOrderRequest.newBuilder().setCompanyCode(1).setEmployeeId(7).setFileName("ro4711.xml").build().toByteArray());
		// owsRow gives status:documentId, so status 1 means queued.
		assertEquals("1:04711", owsRow());

		// This runs before any certificate exists, because this test sorts before the others that
		// call standInCertificates.
		new OWSRegularlyCronJob().execute(null);
		assertEquals("1:04711", owsRow(), "ohne Händlerzertifikat bleibt der Auftrag im Ausgangskorb");

		standInCertificates();
		// With fault set, the local server answers 500 with a SOAP fault, and the order moves to
		// status 3.
		fault = true;
		new OWSRegularlyCronJob().execute(null);
		assertEquals("3:04711", owsRow(), "SOAP-Fault von Ford");
		fault = false;
		// The second order is sent while fault is off and reaches status 9. The first keeps status
		// 3, so the regular job does not resend it.
		Files.writeString(new File(dms, "tmp/ro4712.xml").toPath(), ro.replace("04711", "04712"));
		rpc(8, FordMessages.OWSProcessRepairOrderRequest.newBuilder().setCompanyCode(1).setEmployeeId(7).setFileName("ro4712.xml").build().toByteArray());
		new OWSRegularlyCronJob().execute(null);
		assertEquals("3:04711 9:04712", owsRow());
		// received holds every request body from all tests, so this only checks that the 04712
		// document was sent at some point.
		assertTrue(received.toString().contains("<DocumentID>04712</DocumentID>"), received.toString());
		// Rückmeldung (pullMessage) und Vergütung (processMessage) über 001OWSR6 ins DMS, sonntags fragt OWS nicht
		new OWSDailyCronJob().execute(null);
		if (java.time.LocalDate.now().getDayOfWeek() != java.time.DayOfWeek.SUNDAY)
			assertTrue(Files.readString(new File(dms, "daten/auftragows.csv").toPath()).contains("1;04712;R;2026-12-01\n1;04712;V;2026-12-01"), Files.readString(new File(dms, "daten/auftragows.csv").toPath()));
		new OWSStandardCodesCronJob().execute(null);
		// Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
		// is the number of matches. For example, "aXbX" split on X gives three pieces, meaning two
		// matches; here three matching rows are expected.
		assertEquals(3, Files.readString(new File(dms, "daten/owscodes.csv").toPath()).split("1;ConditionCode;01;Neu", -1).length - 1);
	}

	@Test
	public void salesOffersComeFromTheFhdStandIn() throws Exception {
		standInCertificates();
		// The fault string from the local server appears in the ServiceException message.
		fault = true;
		ServiceException e = assertThrows(ServiceException.class, () -> rpc(2, FordMessages.GetFHDOffersByCustomerIDRequest.newBuilder().setCompanyCode(1).setDealerCode("12A45").setCustomerId("10001").build().toByteArray()));
		assertTrue(e.getMessage().contains("Dealer unbekannt"), e.getMessage());
		fault = false;
		// RPC method 2 writes the answer into a file under dms/tmp and returns only its name.
		String file = FordMessages.GetFHDOffersByCustomerIDResponse.parseFrom(rpc(2, FordMessages.GetFHDOffersByCustomerIDRequest.newBuilder().setCompanyCode(1).setDealerCode("12A45").setCustomerId("10001").build().toByteArray())).getResponseFileName();
		String offers = Files.readString(new File(dms, "tmp/" + file).toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(offers.contains("ArrayOfOffer") && offers.contains("<OfferID>42</OfferID>"), offers);
		file = FordMessages.GetFHDOfferByOfferIDResponse.parseFrom(rpc(3, FordMessages.GetFHDOfferByOfferIDRequest.newBuilder().setCompanyCode(1).setDealerCode("12A45").setOfferId(42).build().toByteArray())).getResponseFileName();
		String offer = Files.readString(new File(dms, "tmp/" + file).toPath(), StandardCharsets.ISO_8859_1);
		// The local server sends the two options with HTML bold tags and a middle dot between
		// them. The written file is expected to hold them joined by a literal backslash-n, with
		// the markup gone.
		assertTrue(offer.contains(">42</OfferID>") && offer.contains("Sitzheizung\\nLenkradheizung<"), offer);
		file = FordMessages.GetFHDContractByContractIDResponse.parseFrom(rpc(5, FordMessages.GetFHDContractByContractIDRequest.newBuilder().setCompanyCode(1).setDealerCode("12A45").setContractId(7042).build().toByteArray())).getResponseFileName();
		assertTrue(Files.readString(new File(dms, "tmp/" + file).toPath(), StandardCharsets.ISO_8859_1).contains("Sitzheizung\\nLenkradheizung<"));
		file = FordMessages.GetFHDContractsByCustomerIDResponse.parseFrom(rpc(4, FordMessages.GetFHDContractsByCustomerIDRequest.newBuilder().setCompanyCode(1).setDealerCode("12A45").setCustomerId("10001").build().toByteArray())).getResponseFileName();
		assertTrue(Files.readString(new File(dms, "tmp/" + file).toPath(), StandardCharsets.ISO_8859_1).contains(">10001</CustomerID>"));
		Files.writeString(new File(dms, "tmp/fhdkunde.xml").toPath(), "<WorksheetData xmlns=\"http://tempuri.org/\"><CustomerNumber xmlns=\"http://schemas.datacontract.org/2004/07/DMSInterface\">10001</CustomerNumber></WorksheetData>");
		file = FordMessages.InsertFHDCustomerResponse.parseFrom(rpc(6, FordMessages.InsertFHDCustomerRequest.newBuilder().setCompanyCode(1).setDealerCode("12A45").setFileName("fhdkunde.xml").build().toByteArray())).getResponseFileName();
		String success = Files.readString(new File(dms, "tmp/" + file).toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(success.contains(">FHD10001</CustomerID>"), success);
		// The local server answers OfferSold with "70" followed by the offer ID, so offer 42 gives
		// contract ID 7042.
		assertEquals(7042, FordMessages.OfferSoldResponse.parseFrom(rpc(7, FordMessages.OfferSoldRequest.newBuilder().setCompanyCode(1).setDealerCode("12A45").setOfferID(42).setCustomerId("10001").setSoldDate("2026-12-17").build().toByteArray())).getContractId());
	}

	@Test
	public void vmiPullsPaymentsIntoTheDms() throws Exception {
		standInCertificates();
		// The VMI context is not reachable over RPC, so the test casts its way through the service
		// engine to the live FordService instance and runs the job directly.
		VMIContext vmi = ((FordService) ((de.pridanex.core.service.DynamicServiceContext) context.getServiceEngine().getServiceContext("M012")).getService()).getVmiContext();
		fault = true;
		// The first run fails on the SOAP fault, and the second run with fault off must still
		// produce exactly one payment row after the header.
		vmi.execute(null);
		fault = false;
		vmi.execute(null);
		if (java.time.LocalDate.now().getDayOfWeek() != java.time.DayOfWeek.SUNDAY)
			assertTrue(Files.readString(new File(dms, "daten/fordvmi.csv").toPath()).endsWith("RECHNUNG;VIN;BETRAG\n1;VMI815;WF0XXXGCDX1234567;250.00\n"));
	}

	/**
	 * Read by the local HTTP handler on each request. It chooses both the fault body and status
	 * 500, so a test that sets it must reset it before the next request should succeed.
	 */
	static boolean fault;

	/**
	 * Collects every request body the local server receives across all tests and is never cleared.
	 */
	static StringBuilder received = new StringBuilder();

	/**
	 * Schlüssel und selbst signiertes Zertifikat des Stand-ins (nicht Fords): als Händlerzertifikat
	 * in work/services/M012 und als Fordstar-Serverzertifikat im Test-Classpath; dazu der
	 * SOAP-Stand-in des Fordstar-Gateways.
	 */
	static void standInCertificates() throws Exception {
		// The URL property doubles as the "already set up" flag, so only the first call generates
		// keys and starts the server. stopServer clears it.
		if (System.getProperty("pridanex.ford.fordstar.url") != null)
			return;
		File p12 = new File(baseDir, "standin.p12");
		// Uses keytool from the running JDK to create an RSA key pair under alias "1", valid for
		// two days. A non-zero exit code fails the test.
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "1", "-dname", "CN=stand-in", "-validity", "2",
				"-keystore", p12.getPath(), "-storepass", "standin").inheritIO().start().waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new java.io.FileInputStream(p12), "standin".toCharArray());
		File work = new File(baseDir, "work/services/M012");
		work.mkdirs();
		byte[] cert = ks.getCertificate("1").getEncoded();
		// getEncoded on the private key gives its PKCS#8 bytes, and on the certificate its DER
		// bytes. Both are saved under names built from the configured dealer number, which the
		// service looks up in work/services/M012.
		Files.write(new File(work, "DEU12A45.p8b").toPath(), ks.getKey("1", "standin".toCharArray()).getEncoded());
		Files.write(new File(work, "DEU12A45.b2d.ford.com.p7b").toPath(), cert);
		// Written into the test classpath root, so the service finds the same self-signed
		// certificate as the expected server certificate.
		File trust = new File(FordStarTest.class.getResource("/").toURI().resolve("res/service/manufacturer/ford/fordstar/b2dgw.ford.com.p7b"));
		trust.getParentFile().mkdirs();
		Files.write(trust.toPath(), cert);

		// Port 0 lets the OS choose a free port, which the URL properties below read back.
		fordstar = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler ignores the path and picks an answer by substrings in the request body. The
		// first matching branch wins, and fault is checked before all of them.
		fordstar.createContext("/", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			received.append(request);
			String body;
			// Regex branches below echo request values back. For example, a body containing
			// customerID>10001< yields CustomerID 10001, and CustomerNumber 10001 yields FHD10001.
			if (fault)
				body = "<s:Fault><faultcode>s:Client</faultcode><faultstring>Dealer unbekannt</faultstring></s:Fault>";
			else if (request.contains("GetOffersByCustomerID"))
				// ArrayOfOffer reicht seinen Inhalt nur durch (ohne Zugriff darauf), daher als Text
				body = "<GetOffersByCustomerIDResponse xmlns=\"http://tempuri.org/\"><GetOffersByCustomerIDResult><Offer xmlns=\"http://schemas.datacontract.org/2004/07/DMSInterface\">"
						+ "<OfferID>42</OfferID></Offer></GetOffersByCustomerIDResult></GetOffersByCustomerIDResponse>";
			else if (request.contains("GetContractsByCustomerID"))
				body = "<GetContractsByCustomerIDResponse xmlns=\"http://tempuri.org/\"><GetContractsByCustomerIDResult><Contract xmlns=\"http://schemas.datacontract.org/2004/07/DMSInterface\"><CustomerID>"
						+ request.replaceAll("(?s).*customerID>(\\d+)<.*", "$1") + "</CustomerID></Contract></GetContractsByCustomerIDResult></GetContractsByCustomerIDResponse>";
			else if (request.contains("WorksheetData"))
				body = "<Success xmlns=\"http://tempuri.org/\"><CustomerID xmlns=\"http://schemas.datacontract.org/2004/07/DMSInterface\">FHD" + request.replaceAll("(?s).*CustomerNumber[^>]*>(\\d+)<.*", "$1")
						+ "</CustomerID></Success>";
			else if (request.contains("OfferSold"))
				body = "<OfferSoldResponse xmlns=\"http://tempuri.org/\"><OfferSoldResult>70" + request.replaceAll("(?s).*offerID>(\\d+)<.*", "$1") + "</OfferSoldResult></OfferSoldResponse>";
			else if (request.contains("<Offer ") || request.contains("<Contract "))
				body = "<offerField xmlns=\"http://tempuri.org/\"><OfferID xmlns=\"http://schemas.datacontract.org/2004/07/DMSInterface\">42</OfferID></offerField><customerField xmlns=\"http://tempuri.org/\"/><vehicleField xmlns=\"http://tempuri.org/\">"
						+ "<vehicleOptionsField xmlns=\"http://schemas.datacontract.org/2004/07/Configurator.Calculation_Reference_Dearborn\"><VehicleOption><longDescriptionField>"
						+ "&lt;b&gt;Sitzheizung&lt;/b&gt;\u00b7 Lenkradheizung</longDescriptionField></VehicleOption></vehicleOptionsField></vehicleField>"
						+ "<financePlansField xmlns=\"http://tempuri.org/\"/><dmsEnhancementField xmlns=\"http://tempuri.org/\"/><contractField xmlns=\"http://tempuri.org/\"/>"
						+ java.util.stream.IntStream.rangeClosed(1, 10).mapToObj(i -> "<additionalField" + i + " xmlns=\"http://tempuri.org/\"/>").collect(java.util.stream.Collectors.joining());
			else if (request.contains("VehicleInitiativePaymentInvoice"))
				body = marshal(vmiPayment(), _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.PullMessageResponse.class);
			else if (request.contains("PullMessage>") || request.contains("pullMessage>"))
				body = marshal(claimStatus("04712"), PullMessageResponse.class, _generated.service.manufacturer.ford.ows.spa.ford.warrantyclaim.extended.serviceprocessingadvisory.v1_0.ObjectFactory.class);
			else if (request.contains("GetStandardCodes"))
				body = marshal(standardCodes(), _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.ProcessMessageResponse.class);
			else if (request.contains("GetServiceProcessingAdvisory")) {
				// processMessage for the advisory gets the same payload as pullMessage, so both
				// DMS rows name the same order.
				ProcessMessageResponse response = new ProcessMessageResponse();
				response.setPayload(claimStatus("04712").getPayload());
				body = marshal(response, ProcessMessageResponse.class, _generated.service.manufacturer.ford.ows.spa.ford.warrantyclaim.extended.serviceprocessingadvisory.v1_0.ObjectFactory.class);
			} else
				body = marshal(new PutMessageResponse(), PutMessageResponse.class);
			// marshal emits fragments without an XML declaration, so they can be placed directly
			// inside this SOAP 1.1 envelope.
			byte[] answer = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
			// The body length is known in advance, so it is sent as a fixed content length.
			exchange.sendResponseHeaders(fault ? 500 : 200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		fordstar.start();
		// Both services use this one server and differ only in path, which the handler never
		// reads.
		System.setProperty("pridanex.ford.fordstar.url", "http://127.0.0.1:" + fordstar.getAddress().getPort() + "/StarTransport");
		System.setProperty("pridanex.ford.fhdsales.url", "http://127.0.0.1:" + fordstar.getAddress().getPort() + "/ServiceCustomer.svc");
	}

	/** Rückmeldung zu einem Auftrag: ServiceProcessingAdvisory mit einer Zahlung */
	static PullMessageResponse claimStatus(String documentId) {
		// Builds the advisory from the inside out. A DOM element with the document ID goes into a
		// payment as untyped content, then header, advisory, data area, show element, content
		// "Content0", and payload.
		try {
			Element order = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElementNS("urn:ford/WarrantyClaim/Extended/ServiceProcessingAdvisory/v1.0", "RepairOrderReconciliation");
			order.appendChild(order.getOwnerDocument().createElementNS(order.getNamespaceURI(), "DocumentID")).setTextContent(documentId);
			PaymentsType payment = new PaymentsType();
			// This process date ends up in the DMS rows that the OWS test checks.
			payment.setProcessDate(DatatypeFactory.newInstance().newXMLGregorianCalendar("2026-12-01"));
			payment.getAny().add(order);
			ServiceProcessingAdvisoryHeaderExtended header = new ServiceProcessingAdvisoryHeaderExtended();
			_generated.service.manufacturer.ford.ows.spa.ford.warrantyclaim.extended.serviceprocessingadvisory.v1_0.ObjectFactory ford = new _generated.service.manufacturer.ford.ows.spa.ford.warrantyclaim.extended.serviceprocessingadvisory.v1_0.ObjectFactory();
			// The header list takes JAXBElements, so the payment is wrapped by the extension's
			// ObjectFactory. This is also why marshal is given that factory class.
			header.getDispositionPayments().add(ford.createDispositionPaymentsExtended(payment));
			ServiceProcessingAdvisoryType advisory = new ServiceProcessingAdvisoryType();
			advisory.setServiceProcessingAdvisoryHeader(ford.createServiceProcessingAdvisoryHeaderExtended(header));
			ShowServiceProcessingAdvisoryDataAreaType dataArea = new ShowServiceProcessingAdvisoryDataAreaType();
			dataArea.getServiceProcessingAdvisory().add(advisory);
			ShowServiceProcessingAdvisoryType show = new ShowServiceProcessingAdvisoryType();
			show.setShowServiceProcessingAdvisoryDataArea(dataArea);
			ShowServiceProcessingAdvisoryContent content = new ShowServiceProcessingAdvisoryContent();
			content.setId("Content0");
			content.setShowServiceProcessingAdvisory(show);
			PullMessageResponse response = new PullMessageResponse();
			response.setPayload(new ShowServiceProcessingAdvisoryPayload());
			response.getPayload().getContent().add(content);
			return response;
		} catch (Exception e) {
			// Parser and datatype setup throw checked exceptions, so they are wrapped here to keep
			// the method callable from the handler lambda.
			throw new IllegalStateException(e);
		}
	}

	/** eine VMI-Zahlung */
	static Object vmiPayment() {
		try {
			// The invoice is plain DOM in the STAR 5 namespace, placed as untyped content. Its
			// three fields become the single row the VMI test expects in fordvmi.csv.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			String star = "http://www.starstandard.org/STAR/5";
			Element invoice = doc.createElementNS(star, "VehicleInitiativePaymentInvoice");
			for (String[] field : new String[][] { { "DocumentID", "VMI815" }, { "VIN", "WF0XXXGCDX1234567" }, { "TotalAmount", "250.00" } })
				invoice.appendChild(doc.createElementNS(star, field[0])).setTextContent(field[1]);
			Element show = doc.createElementNS(star, "ShowVehicleInitiativePaymentInvoice");
			show.appendChild(doc.createElementNS(star, "ShowVehicleInitiativePaymentInvoiceDataArea")).appendChild(invoice);
			ShowVehicleInitiativePaymentInvoiceContent content = new ShowVehicleInitiativePaymentInvoiceContent();
			content.setId("Content0");
			content.getAny().add(show);
			_generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.PullMessageResponse response = new _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.PullMessageResponse();
			response.setPayload(new ShowVehicleInitiativePaymentInvoicePayload());
			response.getPayload().getContent().add(content);
			return response;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** eine Tabelle der Standard-Codes mit einem Code */
	static Object standardCodes() {
		try {
			// One table named ConditionCode with a single code, 01 with description Neu. The
			// content element and its id attribute are built by hand in the transport namespace,
			// because the payload only accepts untyped content.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			String star = "http://www.starstandard.org/STAR/5";
			Element codes = doc.createElementNS(star, "StandardCodes");
			codes.appendChild(doc.createElementNS(star, "StandardCodesHeader")).appendChild(doc.createElementNS(star, "TableName")).setTextContent("ConditionCode");
			Node line = codes.appendChild(doc.createElementNS(star, "StandardCodesLineItems"));
			line.appendChild(doc.createElementNS(star, "Code")).setTextContent("01");
			line.appendChild(doc.createElementNS(star, "Description")).setTextContent("Neu");
			Element content = doc.createElementNS("http://www.starstandards.org/webservices/2005/10/transport", "content");
			content.setAttribute("id", "Content0");
			content.appendChild(doc.createElementNS(star, "ShowStandardCodes")).appendChild(doc.createElementNS(star, "ShowStandardCodesDataArea")).appendChild(codes);
			_generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.ProcessMessageResponse response = new _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.ProcessMessageResponse();
			response.setPayload(new ShowStandardCodesPayload());
			response.getPayload().getAny().add(content);
			return response;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds a JAXB context from the given classes; extra classes such as an ObjectFactory let it
	 * resolve extension elements. Fragment mode leaves out the XML declaration, and JAXBException
	 * is wrapped so callers need no checked exception.
	 */
	static String marshal(Object response, Class<?>... classes) {
		try {
			StringWriter out = new StringWriter();
			Marshaller marshaller = JAXBContext.newInstance(classes).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
			marshaller.marshal(response, out);
			return out.toString();
		} catch (JAXBException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void fhdSalesStopsAtTheDealerCertificate() throws Exception {
		// Runs before any certificate is installed, because it sorts before the OWS and sales
		// tests. Company 2 is refused as not activated.
		ServiceException e = assertThrows(ServiceException.class, () -> rpc(2, FordMessages.GetFHDOffersByCustomerIDRequest.newBuilder().setCompanyCode(2).setDealerCode("12A45").setCustomerId("10001").build().toByteArray()));
		assertTrue(e.getMessage().contains("nicht aktiviert"), e.getMessage());
		// For company 1 the error names the missing private key file.
		e = assertThrows(ServiceException.class, () -> rpc(2, FordMessages.GetFHDOffersByCustomerIDRequest.newBuilder().setCompanyCode(1).setDealerCode("12A45").setCustomerId("10001").build().toByteArray()));
		assertTrue(e.getMessage().contains("DEU12A45.p8b"), e.getMessage());
	}

	@Test
	public void certificateJobIsRefusedWithoutLicence() throws Exception {
		// Polls up to 100 times at 100 ms, about ten seconds in total, for the central server to
		// receive a transport file. list() returns null while the directory does not exist yet.
		File received = new File(baseDir, "central/received/transport");
		for (int i = 0; i < 100 && (received.list() == null || received.list().length == 0); i++)
			Thread.sleep(100);
		assertTrue(received.list()[0].contains("_ford_getCertificate_"));
		// This test sorts first, so standInCertificates has not yet written this file.
		assertFalse(new File(baseDir, "work/services/M012/DEU12A45.b2d.ford.com.p7b").exists());

		Properties wrong = new Properties();
		wrong.load(new java.io.FileInputStream(new File(baseDir, "services/M012/service.config")));
		// Changing certificate.dealer-number from DEU12A45 to 12A45 must make setConfig report an
		// error.
		wrong.setProperty("certificate.dealer-number", "12A45");
		assertTrue(context.getServiceEngine().getServiceContext("M012").setConfig(wrong).isError());
	}

	private static String owsRow() throws Exception {
		// string_agg joins status:document_id pairs ordered by id with a space, for example
		// "3:04711 9:04712". With no rows the aggregate is SQL NULL, and getString returns null.
		try (Connection c = TestServer.connect(); ResultSet rs = c.createStatement().executeQuery("SELECT string_agg(status || ':' || document_id, ' ' ORDER BY id) FROM ford_ows_pro JOIN ford_ows_pro_document_id ON ford_ows_pro_id = id")) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static String soap(String body) throws Exception {
		// replaceFirst adds the service namespace to the first opening tag only, for example
		// <login> becomes <login xmlns=...>. Inner tags inherit it.
		String envelope = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body.replaceFirst("<(\\w+)>", "<$1 xmlns=\"http://ecat.ford.com/DMSReferenceServer\">") + "</s:Body></s:Envelope>";
		// The body is returned whatever the HTTP status is, so SOAP faults are checked as text by
		// the callers.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:37269/services/DMSReferenceServerService")).header("Content-Type", "text/xml; charset=UTF-8")
				.header("SOAPAction", "\"\"").POST(HttpRequest.BodyPublishers.ofString(envelope)).build(), BodyHandlers.ofString()).body();
	}

	private static byte[] rpc(int method, byte[] request) throws Exception {
		// Each call opens its own client engine on port 37271 and stops it in finally. The method
		// number picks the remote operation: 1 for FSA, 2 to 7 for sales, and 8 for OWS.
		ClientCommEngine engine = CommunicationManager.createClientCommEngine("127.0.0.1", 37271, "PridaNex");
		engine.startEngine();
		try {
			return engine.getConnectionSession().callRemoteMethod("FordCommService", (short) method, request);
		} finally {
			engine.stopEngine();
		}
	}

	static JSONObject generic(String target, String method, JSONObject params) throws Exception {
		// Sent in process with no connection or login session.
		return context.getGenericMessageReceiverContext().fireGenericServerMessage(null, null, GenericRequest.build(target, method, params)).getResponse();
	}
}
