/*
 * Runs two outbound export services end to end against loopback servers. An Apache FtpServer
 * receives the M102 CSV upload, and a Jetty server records every M103 post and answers with a
 * status the test can switch. Setup starts both servers first, because their ports are known only
 * once bound. It then writes each service's config with those ports and only then starts the
 * application server. Tests drive the services through a line-based command socket or by firing
 * their Quartz jobs directly, then poll files, the database and the recorded posts until the
 * asynchronous work shows up.
 */
package de.pridanex.core.service.manufacturer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.service.manufacturer.dotzilla.CarGateCronjob;
import de.pridanex.core.service.manufacturer.snapon.PrismCronJob;
import de.pridanex.core.service.manufacturer.snapon.SnaponService;
import de.fernausoft.commons.crypt.Crypter;
import de.bravania.shared.service.ServiceGlobals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * CarGate (M102, FTP an einen Apache FtpServer auf 127.0.0.1) und Snap-on Prism (M103, Upload an einen Jetty auf
 * 127.0.0.1) vom Start des Servers an, mit den Exporten des DMS-Stand-ins.
 */
public class ManufacturerServicesTest {

	/**
	 * Static, so one directory lasts across both tests and holds the FTP home, the service configs
	 * and the server's base directory.
	 */
	@TempDir
	static File baseDir;

	static ServerContext context;
	static FtpServer ftp;
	static Server prism;
	static File ftpHome;
	/**
	 * Bodies of every request the Jetty handler received, in arrival order, decoded as ISO-8859-1;
	 * copy-on-write because Jetty threads append while the test thread reads.
	 */
	static final List<String> posts = new CopyOnWriteArrayList<>();
	/**
	 * Status the Jetty handler returns for every post; volatile since the test thread changes it
	 * between job runs while Jetty threads read it.
	 */
	static volatile int answer = 200;

	@BeforeAll
	static void start() throws Exception {
		ftpHome = new File(baseDir, "ftp");
		ftpHome.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port; the real one is read back after start for the
		// FTP port property.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("demo");
		user.setPassword("geheim");
		user.setHomeDirectory(ftpHome.getAbsolutePath());
		user.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(user);
		ftp = factory.createServer();
		ftp.start();

		prism = new Server();
		ServerConnector connector = new ServerConnector(prism);
		connector.setHost("127.0.0.1");
		prism.addConnector(connector);
		prism.setHandler(new AbstractHandler() {
			@Override
			public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response) {
				try {
					// The whole body is stored before the status is set, so a post is recorded
					// even when the handler answers with an error status.
					posts.add(new String(request.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				response.setStatus(answer);
				// Marking the request handled keeps Jetty from answering 404 on its own.
				base.setHandled(true);
			}
		});
		prism.start();

		System.setProperty("pridanex.cargate.ftp.host", "127.0.0.1");
		// Read after ftp.start(), so the listener reports the port it actually bound rather than
		// the 0 requested.
		System.setProperty("pridanex.cargate.ftp.port", "" + factory.getListener("default").getPort());
		// Company 1 stores the FTP user's password, encrypted with the shared PSK and
		// Base64-encoded, so its login succeeds. Company 3 stores a different encrypted value, so
		// its FTP login fails. Company 2 has no entries at all.
		write("M102", "enabled=true", "company[1].cargate.enabled=true", "company[1].cargate.customer-number=4711", "company[1].cargate.username=demo",
				"company[1].cargate.password=" + Base64.getEncoder().encodeToString(Crypter.encrypt("geheim", ServiceGlobals.PSK)),
				"company[3].cargate.enabled=true", "company[3].cargate.customer-number=4712", "company[3].cargate.username=demo",
				"company[3].cargate.password=" + Base64.getEncoder().encodeToString(Crypter.encrypt("falsch", ServiceGlobals.PSK)));
		// The connector's local port is valid here only because prism.start() already ran.
		write("M103", "enabled=true", "prism.url=http://127.0.0.1:" + connector.getLocalPort() + "/prismcentral/Submit", "company[1].prism.enabled=true",
				"company[1].prism.brands=JAGUAR");
		TestServer.createDatabase();
		// All configs and system properties are in place before the server starts from baseDir.
		context = TestServer.start(baseDir);
	}

	@AfterAll
	static void stop() throws Exception {
		TestServer.stop();
		ftp.stop();
		prism.stop();
		System.clearProperty("pridanex.cargate.ftp.host");
		System.clearProperty("pridanex.cargate.ftp.port");
	}

	@Test
	public void carGateUploadsTheSalesVehicleExportByFtp() throws Exception {
		File upload = new File(ftpHome, "4711.csv");
		// Customer number 4711 of company 1 names the uploaded file, so success shows both as the
		// '+OK' reply and as the vehicle row in 4711.csv.
		assertEquals("+OK", line("CarGate 1"));
		assertTrue(Files.readString(upload.toPath(), StandardCharsets.ISO_8859_1).contains(";WF0XXXGCDX1234567;Ford;Focus Turnier;"));
		// Each successful transfer leaves one M102 row in file_header, so the cron run below must
		// raise the count from 1 to 2.
		assertEquals("1", pg("SELECT count(*) FROM file_header WHERE plugin = 'M102'"));
		// Firma 2 ist nicht eingerichtet
		assertEquals("-ERR Fehler bei der Übergabe: Firma 2 wurde nicht für CarGate aktiviert", line("CarGate 2"));
		// Firma 3 hat ein falsches FTP-Passwort
		String refused = line("CarGate 3");
		assertTrue(refused.startsWith("-ERR Fehler während der Ausführung: Der Login schlug fehl"), refused);

		// Deleting the file first makes upload.isFile() a real sign that the cron job uploaded
		// again.
		upload.delete();
		trigger(CarGateCronjob.class);
		waitFor(() -> upload.isFile());
		waitFor(() -> "2".equals(pg("SELECT count(*) FROM file_header WHERE plugin = 'M102'")));
	}

	@Test
	public void snaponPrismExtractsAreUploadedAndResentAfterAnError() throws Exception {
		SnaponService service = context.getServiceEngine().getService(SnaponService.class);
		// With status 500 the upload fails. The run must then neither post a second time nor store
		// a last-export date.
		answer = 500;
		trigger(PrismCronJob.class);
		waitFor(() -> posts.size() == 1);
		// The extra second gives a repeated post within the same run time to show up before the
		// count is checked.
		Thread.sleep(1000);
		assertEquals(1, posts.size());
		assertNull(service.getSettings().getDate(1, "company[{company}].prism.jaguar.last-export"));

		answer = 200;
		trigger(PrismCronJob.class);
		// The second run must send two more posts, at indexes 1 and 2, before the last-export date
		// is stored. One is a job extract, and the other is a parts-stock extract without part
		// LR012345.
		waitFor(() -> posts.size() == 3 && service.getSettings().getDate(1, "company[{company}].prism.jaguar.last-export") != null);
		assertTrue(posts.get(1).contains("<Job Id=\"90001\" Date=\"2024-01-10\""), posts.get(1));
		assertTrue(posts.get(2).contains("<PtStk Num=\"C2D12345\" Qty=\"4\"") && !posts.get(2).contains("LR012345"), posts.get(2));
	}

	/**
	 * Writes one setting per line to services/<id>/service.config under baseDir, creating the
	 * directory; existing content is replaced.
	 */
	private static void write(String service, String... lines) throws Exception {
		File file = new File(baseDir, "services/" + service + "/service.config");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), List.of(lines));
	}

	/**
	 * Fires every scheduled job whose class is exactly jobClass, once and outside its schedule.
	 * triggerJob only queues the run, so callers poll for the result.
	 */
	private static void trigger(Class<?> jobClass) throws Exception {
		Scheduler scheduler = context.getCronEngine().getScheduler();
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			if (scheduler.getJobDetail(key).getJobClass() == jobClass)
				scheduler.triggerJob(key);
	}

	/**
	 * Sends one CRLF-terminated command to the server's fixed command port and returns the first
	 * reply line, or null if the connection closes first. The 60-second read timeout bounds a hung
	 * command.
	 */
	private static String line(String command) throws Exception {
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", 37268)) {
			s.setSoTimeout(60000);
			s.getOutputStream().write((command + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1)).readLine();
		}
	}

	/**
	 * Returns the first column of the first row as text, or null when there are no rows. Checked
	 * exceptions are wrapped so the method can run inside BooleanSupplier lambdas.
	 */
	private static String pg(String sql) {
		try (Connection c = TestServer.connect(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Polls up to 300 times, 200 ms apart, which is about one minute. It then asserts the
	 * condition once more so a timeout fails the test.
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(200);
		assertTrue(condition.getAsBoolean());
	}
}
