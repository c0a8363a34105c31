/*
 * Tests the old TransferService from server start. Some uploads go over HTTPS to a local Jetty
 * server, others over FTP to a local Apache FtpServer. start() brings up both servers, creates a
 * self-signed keystore with keytool, and points the JVM truststore and the service's host and port
 * system properties at them. Only after that does it start the test server, so those properties
 * exist before TestServer.start. The tests share the static servers, the uploads list and the
 * answer status. They reach private fields of the service and its spooler by reflection to force a
 * retry and to mark a transfer as due.
 */
package de.pridanex.core.service.old.boerse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.api.spool.Spooler;
import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.statics.Environment;
import de.fernausoft.commons.config.AbstractConfig;
import de.bravania.shared.db.DatabaseConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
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
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * Börsentransfer (alter Service) vom Start des Servers an: mobile.de per HTTPS-Upload an einen Jetty auf 127.0.0.1,
 * Modix und Netconnection per FTP an einen Apache FtpServer auf 127.0.0.1.
 */
public class TransferServiceTest {

	@TempDir
	static File baseDir;

	static ServerContext context;
	static TransferService service;
	static FtpServer ftp;
	static Server https;
	static File ftpHome;
	/** Pfad, Authorization und Größe jedes Uploads an mobile.de */
	static final List<String> uploads = new CopyOnWriteArrayList<>();
	/**
	 * The HTTPS handler returns this status for every upload. 503 makes an upload fail and 201
	 * lets the retry succeed.
	 */
	static volatile int answer = 201;

	@BeforeAll
	static void start() throws Exception {
		ftpHome = new File(baseDir, "ftp");
		ftpHome.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 picks a free port, and the real port is read from the factory's listener after
		// start.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("demo");
		user.setPassword("geheim");
		user.setHomeDirectory(ftpHome.getAbsolutePath());
		// WritePermission lets the user store files in ftpHome, where the assertions look for
		// them.
		user.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(user);
		ftp = factory.createServer();
		ftp.start();
		String ftpPort = "" + factory.getListener("default").getPort();

		File keystore = new File(baseDir, "https.p12");
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "mobile", "-keyalg", "RSA", "-dname",
				"CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "geheim").inheritIO().start().waitFor());
		SslContextFactory.Server ssl = new SslContextFactory.Server();
		ssl.setKeyStorePath(keystore.getPath());
		ssl.setKeyStorePassword("geheim");
		https = new Server();
		ServerConnector connector = new ServerConnector(https, ssl);
		connector.setHost("127.0.0.1");
		https.addConnector(connector);
		// Every request is recorded as target, Authorization header and body size, answered with
		// the current status, and marked handled.
		https.setHandler(new AbstractHandler() {
			@Override
			public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response) {
				try {
					uploads.add(target + " " + request.getHeader("Authorization") + " " + request.getInputStream().readAllBytes().length);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				response.setStatus(answer);
				base.setHandled(true);
			}
		});
		https.start();

		// The same keystore serves as the JVM truststore, so clients using the default SSL
		// settings accept the self-signed certificate.
		System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "geheim");
		// These properties direct the service's uploads to the local servers and must be set
		// before TestServer.start below.
		System.setProperty("pridanex.boerse.mobile.host", "https://127.0.0.1:" + connector.getLocalPort());
		System.setProperty("pridanex.boerse.modix.host", "127.0.0.1");
		System.setProperty("pridanex.boerse.modix.port", ftpPort);
		System.setProperty("pridanex.boerse.netconnection.host", "127.0.0.1");
		System.setProperty("pridanex.boerse.netconnection.port", ftpPort);
		TestServer.createDatabase();
		context = TestServer.start(baseDir);
		service = context.getServiceEngine().getOldService(TransferService.class);
	}

	@AfterAll
	static void stop() throws Exception {
		TestServer.stop();
		ftp.stop();
		https.stop();
		// Removes every property set in start() so later tests in the same JVM do not see them.
		for (String p : "javax.net.ssl.trustStore javax.net.ssl.trustStorePassword pridanex.boerse.mobile.host pridanex.boerse.modix.host pridanex.boerse.modix.port pridanex.boerse.netconnection.host pridanex.boerse.netconnection.port".split(" "))
			System.clearProperty(p);
	}

	@Test
	public void mobileUploadIsSpooledAndRetriedAfterAnError() throws Exception {
		// ohne angemeldeten DMS-Benutzer (ohne Lizenz gibt es keinen) lehnt das Zeilenprotokoll ab
		assertEquals("-ERR Es ist ken Benutzer eingeloggt", line("STARTBOERSETRANSFER mobile username=demo password=geheim withPictures=true keepFiles=false"));

		// Places the files that the upload for company 1 packs.
		dmsExport("mobile_1/mobile.csv", "mobile_1/bild1.jpg");
		// The first upload fails with 503, so the service must keep the job in its spooler.
		answer = 503;
		service.mobileTransfer(1, "demo", "geheim", true, false);
		waitFor(() -> uploads.size() == 1);
		// Reads the private spooler field so the test can see the number of queued jobs.
		Spooler spooler = (Spooler) field(service, "spooler");
		waitFor(() -> spooler.size() == 1);

		// der Zeitpunkt des Neuversuchs ist erreicht
		answer = 201;
		// Setting nextExecution to now on each poll makes the retry due at once instead of after
		// the spooler's own delay.
		Field next = spooler.getClass().getDeclaredField("nextExecution");
		next.setAccessible(true);
		// der Spooler setzt den Neuversuch erst nach dem Fehler: so lange anstoßen, bis er ausgeführt ist
		waitFor(() -> {
			try {
				next.setLong(spooler, System.currentTimeMillis());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			spooler.start(true);
			return uploads.size() == 2 && spooler.size() == 0;
		});
		// The retried upload must target a zip path, carry Basic authentication and have a
		// non-empty body.
		assertTrue(uploads.get(1).matches("/upload-api/upload/mobile-[-_0-9]+\\.zip Basic ZGVtbzpnZWhlaW0= [1-9][0-9]*"), uploads.get(1));
	}

	@Test
	public void modixAndNetconnectionUploadByFtp() throws Exception {
		dmsExport("modix_1/modix.csv");
		service.modixTransfer(1, "demo", "geheim", false);
		// The filter counts only zip files whose names start with modix-.
		waitFor(() -> ftpHome.list((dir, name) -> name.matches("modix-.*\\.zip")).length == 1);

		// der Netconnection-Job überträgt, wenn ein Transfer vorgemerkt ist
		dmsExport("netconnect.csv");
		// The settings go into the database config, and transformKey builds the per-company keys
		// for company 1.
		DatabaseConfig config = service.getServiceContext().getDatabaseConfig();
		config.setString(Environment.BOERSE_NETCONNECTION_ENABLED, "true");
		config.setString(Environment.BOERSE_NETCONNECTION_COMPANIES, "1");
		config.setString(AbstractConfig.transformKey(1, Environment.BOERSE_NETCONNECTION_COMPANY_FTP_USER), "demo");
		config.setString(AbstractConfig.transformKey(1, Environment.BOERSE_NETCONNECTION_COMPANY_FTP_PASSWORD), "geheim");
		// The private flag is set by reflection before the job is triggered, so the job sees the
		// transfer as marked.
		Field mark = TransferService.class.getDeclaredField("netconnectionMarkForTransfer");
		mark.setAccessible(true);
		mark.setBoolean(service, true);
		Scheduler scheduler = context.getCronEngine().getScheduler();
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			if (scheduler.getJobDetail(key).getJobClass() == NetConnectionCronJob.class)
				scheduler.triggerJob(key);
		// Success shows up as netconnection.csv in the FTP home.
		waitFor(() -> new File(ftpHome, "netconnection.csv").isFile());

		// ein Host, der nicht antwortet
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("pridanex.boerse.netconnection.port", "" + closed.getLocalPort());
		}
		assertThrows(TransferException.class, () -> service.netconnectionTransfer("demo", "geheim", false));
	}

	/**
	 * Writes each named file under dms/tmp with text that names it, creating parent directories as
	 * needed.
	 */
	private static void dmsExport(String... files) throws Exception {
		for (String name : files) {
			File file = new File(baseDir, "dms/tmp/" + name);
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), "Export des DMS: " + name);
		}
	}

	/**
	 * getDeclaredField sees only fields of the object's own class, not inherited ones.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Sends one CRLF-terminated command on the line protocol port and returns the first reply
	 * line, giving up after 60 seconds.
	 */
	private static String line(String command) throws Exception {
		try (Socket s = new Socket("127.0.0.1", 37268)) {
			s.setSoTimeout(60000);
			s.getOutputStream().write((command + "\r\n").getBytes());
			return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
		}
	}

	/**
	 * Polls up to 300 times at 200 ms, about 60 seconds, then asserts once more.
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(200);
		assertTrue(condition.getAsBoolean());
	}
}
