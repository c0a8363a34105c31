/*
 * Exercises service M006 end to end. EDMS servlets are called over HTTP and must answer through
 * the relay. Parts files are exchanged with company 1 over SFTP and with company 2 through a local
 * PSA-box directory. An embedded SSH server with password login serves a virtual file system
 * rooted in sftpRoot, and its host key goes into known_hosts under a temporary user.home. Jobs run
 * either through /speeder/Control or through the Quartz scheduler, and await polls the file system
 * for their output. Finally, a config with a missing PSA-box path must be rejected.
 */
package de.pridanex.core.service.manufacturer.psa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.service.manufacturer.psa.speeder.cron.ExportSalesOfItemsJob;
import de.pridanex.core.service.manufacturer.psa.speeder.cron.ImportJob;

import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * M006: EDMS-Servlets mit dem Relais über 001psar6.cob, Speeder-Meldungen für Firma 1 per SFTP (Apache MINA SSHD)
 * und Firma 2 in die PSA-Box, von Hand über /speeder/Control und über die Cron-Jobs; abgewiesen werden eine
 * EDMS-Anfrage für eine Firma ohne EDMS und ein PSA-Box-Pfad, den es nicht gibt.
 */
public class PSAServiceTest {

	@TempDir
	File baseDir;

	/**
	 * One client is reused for every request to the server's HTTP port.
	 */
	final HttpClient http = HttpClient.newHttpClient();

	@Test
	public void edmsAndSpeeder() throws Exception {
		File sftpRoot = new File(baseDir, "sftp");
		File psabox = new File(baseDir, "psabox");
		File home = new File(baseDir, "home/.ssh");
		sftpRoot.mkdirs();
		psabox.mkdirs();
		home.mkdirs();
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// A host key is generated at start, and the same key is read back below for known_hosts.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		// Only this user and password pair is accepted, and it matches the SFTP login written into
		// the config.
		sshd.setPasswordAuthenticator((user, password, session) -> "speeder".equals(user) && "geheim".equals(password));
		sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// Every session sees sftpRoot as its root, so uploads land directly where the assertions
		// look.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(sftpRoot.toPath()));
		sshd.start();
		// The "[host]:port" form is used for a non-default port, and the key is the first one the
		// provider loads.
		Files.writeString(new File(home, "known_hosts").toPath(), "[127.0.0.1]:" + sshd.getPort() + " "
				+ PublicKeyEntry.toString(sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()) + "\n");
		File config = new File(baseDir, "services/M006/service.config");
		config.getParentFile().mkdirs();
		// Company 1 sends over SFTP with rrdi 0815R, which prefixes the remote file names. Company
		// 2 writes into the psabox directory.
		Files.writeString(config.toPath(), "enabled=true\ncompany[1].edms.enabled=true\ncompany[1].speeder.enabled=true\n"
				+ "company[1].speeder.commtype=SFTP\ncompany[1].speeder.sftp.login=speeder\ncompany[1].speeder.sftp.password=geheim\n"
				+ "company[1].speeder.sftp.rrdi=0815R\nspeeder.sftp.host=127.0.0.1\nspeeder.sftp.port=" + sshd.getPort()
				+ "\ncompany[2].speeder.enabled=true\ncompany[2].speeder.commtype=PSABOX\ncompany[2].speeder.psabox.path=" + psabox.getAbsolutePath() + "\n");
		// user.home points at baseDir/home only while the server starts, so .ssh/known_hosts
		// resolves to the file written above. It is restored in finally even if the start fails.
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getParent());
		TestServer.createDatabase();
		ServerContext context;
		try {
			context = TestServer.start(baseDir);
		} finally {
			System.setProperty("user.home", userHome);
		}
		try {
			// CheckStatus must echo the urlResp address as the form action.
			assertTrue(post("/eDMS/CheckStatus", "urlResp=http://box/antwort&PARAMDMS=x").contains("action='http://box/antwort'"));
			String xml = "<REQ TYPE=\"01\" PARAMDMS=\"firma:1;hc:P;bereich:1\" NOM=\"mei\"/>";
			// The request XML is URL-encoded into the form and the reply is decoded before
			// matching. Type 01 for company 1 must return exactly one client.
			String answer = URLDecoder.decode(post("/eDMS/RelaisServlet", "urlResp=http://box/antwort&page=1&xml=" + URLEncoder.encode(xml, "UTF-8")), "UTF-8");
			assertTrue(answer.contains("<REQ TYPE=\"01\" Code=\"00\" Nombre=\"1\"><Client NumClient=\"10001\" Nom=\"Meier\""), answer);
			// The same request for company 3, which has no EDMS in the config, must be refused
			// with code 95.
			answer = URLDecoder.decode(post("/eDMS/RelaisServlet", "urlResp=http://box/antwort&page=1&xml=" + URLEncoder.encode(xml.replace("firma:1", "firma:3"), "UTF-8")), "UTF-8");
			assertTrue(answer.contains("<LZRC01 Code=\"95\" TexteDMS=\"[RelaisServlet] Die Schnittstelle ist f"), answer);

			get("/speeder/Control?firma=1&p=stock&c=1");
			// One stock run writes to both channels: the SFTP file carries the 0815R prefix, while
			// the PSA-box file has none.
			await(() -> new File(sftpRoot, "0815R_STOCKMQ").exists() && new File(psabox, "STOCKMQ").exists());
			assertEquals("1109AY;8;Ölfilter\n4254C8;2;Bremsscheibe\n", Files.readString(new File(sftpRoot, "0815R_STOCKMQ").toPath(), StandardCharsets.ISO_8859_1));
			// p=test must list the file now on the SFTP server.
			assertTrue(get("/speeder/Control?firma=1&p=test").contains("<li>0815R_STOCKMQ</li>"));
			run(context, ExportSalesOfItemsJob.class);
			await(() -> new File(sftpRoot, "0815R_LIGFACTQ").exists() && new File(psabox, "VENTESQ").exists());
			// Files.readString without a charset reads UTF-8, which is enough because these lines
			// are ASCII.
			assertEquals("1109AY;4\n4254C8;1\n", Files.readString(new File(sftpRoot, "0815R_VENTESQ").toPath()));

			// An order file placed in the PSA box is imported, and its removal is the sign the
			// wait watches for.
			Files.writeString(new File(psabox, "CDEAPPRO").toPath(), "9674;5\n");
			run(context, ImportJob.class);
			await(() -> !new File(psabox, "CDEAPPRO").exists());
			assertTrue(Files.readString(new File(baseDir, "dms/daten/teile.csv").toPath(), StandardCharsets.ISO_8859_1).contains("2;Peugeot;9674;Zündkerze;20;6;5"));

			// Reloads the written config and changes only the company 2 box path to a directory
			// that does not exist. setConfig must then report an error.
			Properties changed = new Properties();
			try (FileReader in = new FileReader(config)) {
				changed.load(in);
			}
			changed.setProperty("company[2].speeder.psabox.path", new File(baseDir, "fehlt").getAbsolutePath());
			assertTrue(context.getServiceEngine().getServiceContext("M006").setConfig(changed).isError());
		} finally {
			TestServer.stop();
			sshd.stop();
		}
	}

	private String post(String path, String form) throws Exception {
		// Sends the form as an url-encoded body to the fixed local HTTP port and returns the
		// response body as a string.
		return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:37269" + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	private String get(String path) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:37269" + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	/**
	 * Fires every job of exactly this class. The result is checked afterwards with await.
	 */
	static void run(ServerContext context, Class<?> job) throws Exception {
		Scheduler scheduler = context.getCronEngine().getScheduler();
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			if (scheduler.getJobDetail(key).getJobClass() == job)
				scheduler.triggerJob(key);
	}

	/**
	 * Polls up to 300 times at 100 ms, then asserts once more so a timeout fails.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}
}
