package de.pridanex.core.httpserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.service.individual.i100.HelloWorldImpl;
import de.bravania.shared.communication.generic.GenericRequest;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeMessage;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelDataReceiver;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Der HTTP-Server, wie ihn Skripte und Programme nutzen: BASIC-Anmeldung gegen die users.xml, die Handler der
 * Servlet-API (/api/servlet), die generischen Module über den Handler "execute" und die CXF-Endpunkte unter
 * /services. GreenMail steht für den SMTP-Server, Apache MINA SSHD für die TSE-connextbox und einen SFTP-Server.
 */
public class HTTPServerTest {

	@TempDir
	static File baseDir;

	static ServerContext context;
	static GreenMail greenMail;
	static SshServer sshd;
	static Path sshRoot;
	static String userHome;

	/**
	 * One client for all requests, which by default follows no redirects, so statuses such as 401
	 * arrive unchanged.
	 */
	static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 with dynamicPort gives GreenMail a free port, read later through
		// getSmtp().getPort().
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
		greenMail.start();

		sshRoot = Files.createDirectories(baseDir.toPath().resolve("ssh"));
		// The host key is generated when the server starts and is known only from then on.
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		// Any password is accepted for loginuser, and every other user is refused.
		sshd.setPasswordAuthenticator((user, password, session) -> "loginuser".equals(user));
		sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(sshRoot));
		// Each exec request becomes a BoxCommand holding the full command line.
		sshd.setCommandFactory((channel, command) -> new BoxCommand(command));
		sshd.start();
		// The SSH port is known only after start and is passed to the TSE service as a system
		// property before the server starts.
		System.setProperty("pridanex.tse.port", String.valueOf(sshd.getPort()));
		// nur 127.0.0.1 steht mit dem Schlüssel des SSH-Servers in known_hosts
		Path ssh = Files.createDirectories(baseDir.toPath().resolve("home/.ssh"));
		// One line in [host]:port form with the server's public key, so the name localhost used
		// later has no known key.
		Files.writeString(ssh.resolve("known_hosts"), "[127.0.0.1]:" + sshd.getPort() + " "
				+ PublicKeyEntry.toString(sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()) + "\n");
		userHome = System.getProperty("user.home");
		// user.home is changed for the whole JVM so the server finds home/.ssh/known_hosts, and
		// the old value is kept for stopServer.
		System.setProperty("user.home", ssh.getParent().toString());

		// admin/geheim (SHA-256), gast/gast (Klartext, ohne Rolle: Gast)
		Files.writeString(baseDir.toPath().resolve("users.xml"), "<Users xmlns=\"http://www.pridanex.de/core/Users\">"
				+ "<UserEntry login=\"admin\" role=\"admin\"><Password encryption=\"sha256\">addb0f5e7826c857d7376d1bd9bc33c0c544790a2eac96144a8af22b1298c940</Password></UserEntry>"
				+ "<UserEntry login=\"gast\"><Password>gast</Password></UserEntry></Users>");
		TestServer.createDatabase();
		context = TestServer.start(baseDir, "mail.primary.enabled=true", "mail.primary.host=127.0.0.1", "mail.primary.port=" + greenMail.getSmtp().getPort(),
				"mail.primary.starttls.enable=false", "mail.primary.auth=false");
	}

	@AfterAll
	static void stopServer() throws Exception {
		TestServer.stop();
		sshd.stop();
		System.setProperty("user.home", userHome);
		greenMail.stop();
	}

	/**
	 * Stand-in für die Kommandos, die der TSE-Service auf der connextbox ausführt: Dateitest, stat (deutsche
	 * Ausgabe) und sudo rm (Passwort auf stdin). Pfade liegen unter sshRoot.
	 */
	static class BoxCommand extends AbstractCommandSupport {
		BoxCommand(String command) {
			super(command, null);
		}

		/**
		 * Takes the first single-quoted absolute path in the command, drops the leading slash and
		 * resolves it under sshRoot. A command without such a path throws IllegalStateException
		 * from group.
		 */
		private Path file() {
			Matcher m = Pattern.compile("'/([^']*)'").matcher(getCommand());
			m.find();
			return sshRoot.resolve(m.group(1));
		}

		@Override
		public void start(ChannelSession channel, Environment env) throws IOException {
			// Commands other than sudo -S are handed to the superclass, which runs run.
			if (!getCommand().startsWith("sudo -S ")) {
				super.start(channel, env);
				return;
			}
			// wie bei sshd kommt, was der Client vor dem Schließen des Kanals sendet, noch an
			channel.setDataReceiver(new ChannelDataReceiver() {
				@Override
				public int data(ChannelSession channel, byte[] buf, int start, int len) throws IOException {
					// The password arrives on stdin. A chunk ending in a newline completes it,
					// deletes the file and ends the command with status 0.
					if (new String(buf, start, len).endsWith("\n")) {
						Files.delete(file());
						onExit(0);
					}
					// Every byte received is reported as consumed.
					return len;
				}

				@Override
				public void close() {
				}
			});
		}

		@Override
		public void run() {
			try {
				Path file = file();
				// stat gets lines with the path relative to sshRoot and the file size. Any other
				// command is treated as a file test and answers 1 or 0.
				String out = getCommand().startsWith("stat ") ? "  Datei: /" + sshRoot.relativize(file) + "\n  Größe: " + Files.size(file) + "\n"
						: Files.isRegularFile(file) ? "1\n" : "0\n";
				getOutputStream().write(out.getBytes(StandardCharsets.UTF_8));
				getOutputStream().flush();
				onExit(0);
			} catch (IOException e) {
				// An IO error, such as stat on a missing file, ends the command with status 1 and
				// the exception text.
				onExit(1, e.toString());
			}
		}
	}

	static HttpResponse<String> post(String path, String handler, String login, String body) throws Exception {
		// Bodies are sent form-encoded, and the optional Handler header picks the handler behind
		// /api/servlet.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:37269" + path)).POST(BodyPublishers.ofString(body))
				.header("Content-Type", "application/x-www-form-urlencoded");
		if (handler != null)
			request.header("Handler", handler);
		if (login != null)
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
		return http.send(request.build(), BodyHandlers.ofString());
	}

	/**
	 * Generische Anfrage über den Handler "execute"
	 */
	static JSONObject execute(String target, String method, String params) throws Exception {
		// Always logs in as admin, and the assertion message shows the body if the status is not
		// 200.
		HttpResponse<String> response = post("/api/servlet", "execute", "admin:geheim", GenericRequest.build(target, method, new JSONObject(params)).toString());
		assertEquals(200, response.statusCode(), response.body());
		return new JSONObject(response.body());
	}

	@Test
	public void debugLetsOnlyAnAdminIn() throws Exception {
		// Without credentials the answer is 401 with the realm in WWW-Authenticate.
		HttpResponse<String> response = post("/DEBUG", null, null, "");
		assertEquals(401, response.statusCode());
		assertEquals("basic realm=\"PridaNex\"", response.headers().firstValue("WWW-Authenticate").get());
		// A wrong password gets 401, while a valid user without the admin role gets 403.
		assertEquals(401, post("/DEBUG", null, "admin:falsch", "").statusCode());
		assertEquals(403, post("/DEBUG", null, "gast:gast", "").statusCode());
		// eingelassen; unter /DEBUG ist nichts angemeldet
		assertEquals(404, post("/DEBUG", null, "admin:geheim", "").statusCode());
	}

	@Test
	public void helloWorldAndAuthHandlers() throws Exception {
		// helloworld needs no login and uses World when no text is sent.
		assertEquals("Hello Welt", post("/api/servlet", "helloworld", null, "text=Welt").body());
		assertEquals("Hello World", post("/api/servlet", "helloworld", null, "").body());
		assertEquals(404, post("/api/servlet", "gibtsnicht", null, "").statusCode());

		HttpResponse<String> response = post("/api/servlet", "auth", null, "");
		assertEquals(401, response.statusCode());
		assertTrue(response.headers().firstValue("WWW-Authenticate").isPresent());
		// The auth handler returns the logged-in user, with the role capitalised.
		JSONObject user = new JSONObject(post("/api/servlet", "auth", "admin:geheim", "").body());
		assertEquals("admin", user.getString("login"));
		assertEquals("Admin", user.getString("role"));
	}

	@Test
	public void sendMailReachesTheSmtpServer() throws Exception {
		// waitForIncomingEmail waits up to 10 s for the message that went out over the configured
		// SMTP settings.
		HttpResponse<String> response = post("/api/servlet", "sendmail", "admin:geheim", "from=server@example.org&to=kunde@example.org&subject=Test&message=Hallo");
		assertEquals("OK", response.body());
		assertTrue(greenMail.waitForIncomingEmail(10000, 1));
		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertEquals("Test", mail.getSubject());
		assertEquals("kunde@example.org", mail.getAllRecipients()[0].toString());
		assertEquals("Hallo", mail.getContent().toString().trim());

		// Without from and to the handler answers 400.
		assertEquals(400, post("/api/servlet", "sendmail", "admin:geheim", "subject=Test&message=Hallo").statusCode());
	}

	@Test
	public void sendSmsIsRefusedWithoutAContract() throws Exception {
		// With no SMS contract the handler answers 500 with a body that mentions Lizenz.
		HttpResponse<String> response = post("/api/servlet", "sendsms", "admin:geheim", "number=01701234567&message=Hallo&firma=1");
		assertEquals(500, response.statusCode());
		assertTrue(response.body().contains("Lizenz"), response.body());
		// Without number the request is rejected with 400.
		assertEquals(400, post("/api/servlet", "sendsms", "admin:geheim", "message=Hallo").statusCode());
	}

	@Test
	public void executeSendsAGenericRequestToAModule() throws Exception {
		// The test module answers AllesOK TRUE for the method egal.
		assertEquals("TRUE", execute("test", "egal", "{}").getJSONObject("response").getString("AllesOK"));
		assertEquals(401, post("/api/servlet", "execute", null, GenericRequest.build("test", "egal", new JSONObject()).toString()).statusCode());
		assertEquals(404, post("/api/servlet", "execute", "admin:geheim", GenericRequest.build("gibtsnicht", "egal", new JSONObject()).toString()).statusCode());
		// A body that is not JSON still gets a JSON answer with error code PARAMETER_FORMAT_ERROR.
		JSONObject error = new JSONObject(post("/api/servlet", "execute", "admin:geheim", "kein JSON").body()).getJSONObject("error");
		assertEquals("PARAMETER_FORMAT_ERROR", error.getString("code"));
	}

	private static String decode(String exportPath) throws Exception {
		// exportPath is relative to the DMS base path, and PURE_BARCODE tells ZXing that the image
		// contains only the code.
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(new File(context.getDmsEngine().getDmsBasePath(), exportPath)))));
		return new MultiFormatReader().decode(bitmap, Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
	}

	@Test
	public void barcodesDecodeBackToTheirText() throws Exception {
		// QR and Data Matrix each carry the same text through PNG export and decoding.
		for (BarcodeFormat format : new BarcodeFormat[] { BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX }) {
			String exportPath = execute("Core::Barcode", "createBarcode", "{format:" + format + ",text:'Auftrag 4711'}").getJSONObject("response").getString("exportPath");
			assertTrue(exportPath.endsWith(".png"));
			assertEquals("Auftrag 4711", decode(exportPath));
		}
		// Without text the module answers with an error object inside a 200 response.
		assertTrue(execute("Core::Barcode", "createBarcode", "{format:QR_CODE}").has("error"));
	}

	@Test
	public void fileLineCount() throws Exception {
		// Three lines, each ended by a newline, give lineCount 3.
		Files.writeString(new File(context.getDmsEngine().getDmsBasePath(), "drei.txt").toPath(), "a\nb\nc\n");
		assertEquals(3, execute("Core::Utils", "fileLineCount", "{'file-path':'drei.txt'}").getJSONObject("response").getInt("lineCount"));
		assertTrue(execute("Core::Utils", "fileLineCount", "{}").has("error"));
	}

	@Test
	public void fileServerImportsExportsAndDeletes() throws Exception {
		File dms = context.getDmsEngine().getDmsBasePath();
		Files.writeString(new File(dms, "a.txt").toPath(), "Datei A");
		Files.writeString(new File(dms, "b.txt").toPath(), "Datei B");
		// Index 1 of file-ids belongs to b.txt, as the export of Datei B below confirms.
		JSONObject imported = execute("Core::FileServer", "importFiles", "{files:[{'file-path':'a.txt'},{'file-path':'b.txt'}]}").getJSONObject("response");
		int idB = imported.getJSONArray("file-ids").getInt(1);
		int idA = execute("Core::FileServer", "importFile", "{'file-path':'a.txt',name:'a.txt'}").getJSONObject("response").getInt("file-id");

		assertEquals("b-kopie.txt", execute("Core::FileServer", "exportFile", "{id:" + idB + ",'file-path':'b-kopie.txt'}").getJSONObject("response").getString("file-path"));
		assertEquals("Datei B", Files.readString(new File(dms, "b-kopie.txt").toPath()));
		// A file-path naming the directory tmp exports the file under its stored name a.txt inside
		// it.
		execute("Core::FileServer", "exportFile", "{id:" + idA + ",'file-path':'tmp'}");
		assertEquals("Datei A", Files.readString(new File(dms, "tmp/a.txt").toPath()));
		// An export without file-path fails.
		assertTrue(execute("Core::FileServer", "exportFile", "{id:" + idA + "}").has("error"));

		execute("Core::FileServer", "deleteFile", "{id:" + idB + "}");
		// After deleteFile the id can no longer be exported.
		assertTrue(execute("Core::FileServer", "exportFile", "{id:" + idB + ",'file-path':'b-weg.txt'}").has("error"));
	}

	@Test
	public void fileTransferUploadsBySftp() throws Exception {
		Files.createDirectories(sshRoot.resolve("upload"));
		Files.writeString(new File(context.getDmsEngine().getDmsBasePath(), "hoch.txt").toPath(), "hoch");
		// With rename-after-upload set, the file must still end up as upload/hoch.txt.
		String upload = "{protocol:SFTP,host:'127.0.0.1',port:" + sshd.getPort() + ",username:loginuser,password:x,'remote-path':upload,'rename-after-upload':true,files:[{file:'hoch.txt'}]}";
		assertFalse(execute("Core::FileTransfer", "simpleFileUpload", upload).has("error"));
		assertEquals("hoch", Files.readString(sshRoot.resolve("upload/hoch.txt")));
		// ein Rechner ohne bekannten Hostschlüssel bekommt weder Kennwort noch Datei
		Files.delete(sshRoot.resolve("upload/hoch.txt"));
		// The same request with only the host changed to localhost fails, because that name has no
		// known host key.
		assertTrue(execute("Core::FileTransfer", "simpleFileUpload", upload.replace("127.0.0.1", "localhost")).has("error"));
		assertFalse(Files.exists(sshRoot.resolve("upload/hoch.txt")));
		// Without host or credentials the upload fails.
		assertTrue(execute("Core::FileTransfer", "simpleFileUpload", "{protocol:SFTP,files:[{file:'hoch.txt'}]}").has("error"));
	}

	@Test
	public void tseDownloadExportFetchesAndDeletesTheTarfile() throws Exception {
		// The remote tar file sits under opt/dn-tse-ws_tse0/export_tarfiles inside sshRoot.
		Path remote = Files.createDirectories(sshRoot.resolve("opt/dn-tse-ws_tse0/export_tarfiles")).resolve("export1.tar");
		Files.writeString(remote, "TAR");
		// localhost is refused as an unknown host, and the remote file stays in place.
		assertTrue(execute("Core::TSE", "download-export", "{host:'localhost',filename:'export1.tar'}").has("error"));
		assertTrue(Files.exists(remote));
		// The download lands under tseexport in the DMS data path.
		assertFalse(execute("Core::TSE", "download-export", "{host:'127.0.0.1',filename:'export1.tar'}").has("error"));
		assertEquals("TAR", Files.readString(new File(context.getDmsEngine().getDmsDatenPath(), "tseexport/export1.tar").toPath()));
		// The remote file is removed through sudo rm, so its deletion is polled for up to 5 s in
		// 100 ms steps.
		for (int i = 0; i < 50 && Files.exists(remote); i++)
			Thread.sleep(100);
		assertFalse(Files.exists(remote));
		// Without filename the error code is PARAMETER_MISSING.
		assertEquals("PARAMETER_MISSING", execute("Core::TSE", "download-export", "{host:'127.0.0.1'}").getJSONObject("error").getString("code"));
	}

	@Test
	public void servicesListsTheEndpointsEnginesAdd() throws Exception {
		// An endpoint added at runtime appears in the /services listing and answers SOAP at
		// /services plus its path.
		context.getHttpServer().addService(new HelloWorldImpl(), "/I100/HelloWorld");
		assertTrue(http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:37269/services")).build(), BodyHandlers.ofString()).body().contains("/services/I100/HelloWorld"));
		// The namespace is the implementation's package name in reverse, which is the JAX-WS
		// default.
		String envelope = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><h:sayHi xmlns:h=\"http://i100.individual.service.core.pridanex.de/\">"
				+ "<arg0>SOAP</arg0></h:sayHi></s:Body></s:Envelope>";
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:37269/services/I100/HelloWorld")).header("Content-Type", "text/xml")
				.POST(BodyPublishers.ofString(envelope)).build();
		assertTrue(http.send(request, BodyHandlers.ofString()).body().contains("Hello SOAP"));
	}
}
