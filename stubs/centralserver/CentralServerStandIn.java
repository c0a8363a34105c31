// Stand-in for the vendor's central server, an outside server that can't be had. A small local program, no part of the
// PridaNex server: it answers the calls the server makes to the central server, on 127.0.0.1.
package centralserver;

import de.pridanex.services.ServiceException;
import de.pridanex.services.types.DownloadInformation;
import de.pridanex.services.types.ServiceFault;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.jaxws.EndpointImpl;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.bouncycastle.crypto.digests.WhirlpoolDigest;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Startet den Stand-in des Central-Servers: <code>CentralServerStandIn &lt;dataDir&gt; [port]</code> (Port 37290, wie in
 * DMSServices.wsdl). Unter <code>/services/</code> liegen die SOAP-Dienste License, PridaNexUpdates, DMSUpdates, SMS und
 * Customer, daneben <code>/auth</code> (Bearer-Token), <code>/generic-receiver</code>, <code>/servlet/transport</code> und
 * <code>/updates/</code> (Download der Update-Dateien aus <code>&lt;dataDir&gt;/updates</code>). Was ankommt, wird unter
 * <code>&lt;dataDir&gt;/received</code> abgelegt.
 */
public class CentralServerStandIn {

	static final int DEFAULT_PORT = 37290;
	static final int TOKEN_LIFETIME_SECONDS = 3600;

	static File dataDir;
	static String baseUrl;

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Aufruf: CentralServerStandIn <dataDir> [port]");
			System.exit(1);
		}
		Server server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT);
		System.out.println("Central-Server-Stand-in lauscht auf " + baseUrl + " (Daten: " + dataDir + ")");
		server.join();
	}

	public static Server start(File dir, int port) throws Exception {
		dataDir = dir.getAbsoluteFile();
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		ServletContextHandler context = new ServletContextHandler();
		Bus bus = BusFactory.newInstance().createBus();
		CXFNonSpringServlet cxf = new CXFNonSpringServlet();
		cxf.setBus(bus);
		context.addServlet(new ServletHolder(cxf), "/services/*");
		ServletHolder http = new ServletHolder(new HttpEndpoints());
		context.addServlet(http, "/auth");
		context.addServlet(http, "/generic-receiver");
		context.addServlet(http, "/servlet/transport");
		context.addServlet(http, "/updates/*");
		server.setHandler(context);
		server.start();
		baseUrl = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();

		new EndpointImpl(bus, new LicenseServiceStandIn()).publish("/License");
		new EndpointImpl(bus, new UpdateServiceStandIn()).publish("/PridaNexUpdates");
		new EndpointImpl(bus, new DMSUpdateServiceStandIn()).publish("/DMSUpdates");
		new EndpointImpl(bus, new SMSServiceStandIn()).publish("/SMS");
		new EndpointImpl(bus, new CustomerServiceStandIn()).publish("/Customer");
		return server;
	}

	static File updatesDir(String sub) {
		return new File(new File(dataDir, "updates"), sub);
	}

	static File receivedDir(String sub) {
		File dir = new File(new File(dataDir, "received"), sub);
		dir.mkdirs();
		return dir;
	}

	static String timestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	static ServiceException fault(int code, String message) {
		ServiceFault fault = new ServiceFault();
		fault.setFaultCode(code);
		fault.setFaultString(message);
		return new ServiceException(message, fault);
	}

	/**
	 * Adresse (über /updates/ dieses Servers), Größe, Datum und die Prüfsummen MD5, SHA-512 und WHIRLPOOL (hex, klein) einer
	 * Datei unter &lt;dataDir&gt;/updates
	 */
	static DownloadInformation downloadInformation(File file) throws IOException {
		MessageDigest md5;
		MessageDigest sha512;
		try {
			md5 = MessageDigest.getInstance("MD5");
			sha512 = MessageDigest.getInstance("SHA-512");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		WhirlpoolDigest whirlpool = new WhirlpoolDigest();
		try (InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[65536];
			int n;
			while ((n = in.read(buf)) > 0) {
				md5.update(buf, 0, n);
				sha512.update(buf, 0, n);
				whirlpool.update(buf, 0, n);
			}
		}
		byte[] whirlpoolHash = new byte[whirlpool.getDigestSize()];
		whirlpool.doFinal(whirlpoolHash, 0);
		String path = updatesDir("").toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
		DownloadInformation info = new DownloadInformation(baseUrl + "/updates/" + path, file.getName(), file.length(), HexFormat.of().formatHex(md5.digest()));
		info.setHashSha512(HexFormat.of().formatHex(sha512.digest()));
		info.setHashWhirlpool(HexFormat.of().formatHex(whirlpoolHash));
		info.setFileDate(new Date(file.lastModified()));
		return info;
	}

	/**
	 * Die HTTP-Endpunkte neben den SOAP-Diensten
	 */
	static class HttpEndpoints extends HttpServlet {

		private static final long serialVersionUID = 1L;
		private final SecureRandom random = new SecureRandom();

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			Path base = updatesDir("").toPath().normalize();
			Path file = req.getPathInfo() == null ? base : base.resolve(req.getPathInfo().substring(1)).normalize();
			if (!"/updates".equals(req.getServletPath()) || !file.startsWith(base) || !Files.isRegularFile(file)) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			resp.setContentType("application/octet-stream");
			resp.setContentLengthLong(Files.size(file));
			Files.copy(file, resp.getOutputStream());
		}

		@Override
		protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			InputStream in = req.getInputStream();
			if ("gzip".equalsIgnoreCase(req.getHeader("Content-Encoding"))) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			String text = body.toString(StandardCharsets.UTF_8);

			JSONObject answer;
			try {
				JSONObject request = new JSONObject(text);
				switch (req.getServletPath()) {
					case "/auth":
						answer = bearerToken(request);
						break;
					case "/generic-receiver":
						// Der Stand-in kennt keine Module des Central-Servers
						JSONObject header = request.optJSONObject("header");
						JSONObject requestBody = request.optJSONObject("body");
						String name = (header != null ? header.optString("target") : "") + "/" + (requestBody != null ? requestBody.optString("method") : "");
						answer = new JSONObject().put("header", new JSONObject()).put("body", new JSONObject().put("error",
								new JSONObject().put("message", "Unbekanntes Modul oder unbekannte Methode: " + name)));
						break;
					default:
						answer = transport(request, text);
						break;
				}
			} catch (JSONException e) {
				answer = new JSONObject().put("error", "Ungültiges JSON: " + e.getMessage());
			}
			resp.setContentType("application/json");
			resp.setCharacterEncoding("UTF-8");
			resp.getWriter().write(answer.toString());
		}

		/**
		 * Antwort auf POST /auth {customer-number, host-id, secret}
		 */
		private JSONObject bearerToken(JSONObject request) {
			if (request.optString("customer-number").isEmpty() || request.optString("host-id").isEmpty() || request.optString("secret").isEmpty()) {
				return new JSONObject().put("error", "invalid_request").put("error_description", "customer-number, host-id und secret sind anzugeben");
			}
			byte[] token = new byte[32];
			random.nextBytes(token);
			System.out.println("Bearer-Token für Kunde " + request.optString("customer-number") + " ausgestellt");
			return new JSONObject().put("token_type", "Bearer").put("access_token", HexFormat.of().formatHex(token)).put("expires_in", TOKEN_LIFETIME_SECONDS);
		}

		/**
		 * Legt einen TransportRequest {type, module, method, params} unter received/transport ab
		 */
		private JSONObject transport(JSONObject request, String text) throws IOException {
			File file = File.createTempFile(timestamp() + "_" + request.getString("module") + "_" + request.getString("method") + "_", ".json", receivedDir("transport"));
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
			System.out.println("Transport-Request " + request.getString("type") + " abgelegt: " + file);
			// Ford-Zertifikate gibt es nur für lizenzierte Kunden; die Lizenz lehnt dieser Stand-in immer ab
			if ("ford".equals(request.getString("module")) && "getCertificate".equals(request.getString("method"))) {
				return new JSONObject().put("error", "Keine gültige Lizenz: kein Ford-Zertifikat für Händler " + request.getJSONObject("params").optString("dealerNumber"));
			}
			return new JSONObject().put("response", new JSONObject().put("result", "OK"));
		}
	}
}
