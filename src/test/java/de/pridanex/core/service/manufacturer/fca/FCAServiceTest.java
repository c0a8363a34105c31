/*
 * Runs the M008 hourly transfer job and the daily PRIM2 job against an in-process HTTP server that
 * answers both configured SOAP addresses. The handler serves the files queued in downloadable as
 * hex-encoded gzip chunks. It collects uploaded chunks per document id in writing. On commit it
 * either decodes an upload into uploads or removes a downloaded file from downloadable. The single
 * test runs the jobs in a fixed order: a receive that fails and leaves the file spooled, a clean
 * retry, the daily job filling the out spool, and a last transfer that uploads both files.
 */
package de.pridanex.core.service.manufacturer.fca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.service.manufacturer.fca.ddu.DDUTransfererCronJob;
import de.pridanex.core.service.manufacturer.fca.prim.DailyPrim2SenderJob;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * M008: der stündliche DDU-Lauf meldet sich an (mit Passwortwechsel), lädt PRIM01 und PRIMERR herunter und die
 * PRIM2 hoch, gegen einen Stand-in der beiden DDU-SOAP-Ports; die Empfänger und die tägliche PRIM2 laufen über den
 * COBOL-Stand-in. Eine IGNORE-Datei lässt den Empfänger scheitern: die PRIM01 bleibt bis zum nächsten Lauf im Spool.
 */
public class FCAServiceTest {

	/**
	 * Instance fields, so the test has its own directory and maps.
	 */
	@TempDir
	File baseDir;

	/**
	 * File content by document type; dduDir lists it, dduRead serves it, and a commit of that file
	 * removes the entry.
	 */
	final Map<String, String> downloadable = new ConcurrentHashMap<>();
	/**
	 * Hex data of uploads still being written, keyed by the ids dduCreate hands out: U0, U1 and so
	 * on.
	 */
	final Map<String, StringBuilder> writing = new ConcurrentHashMap<>();
	final List<String> uploads = new CopyOnWriteArrayList<>();

	@Test
	public void dduTransferAndPrimJobs() throws Exception {
		downloadable.put("PRIM01", "46819256\n99999\n");
		downloadable.put("PRIMERR", "W;Teil 99999 unbekannt\nE;Satz 2 fehlerhaft\n");
		// Port 0 picks a free port; the address is read back after binding and written into the
		// config before the application server starts.
		HttpServer ddu = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		ddu.createContext("/", this::soap);
		ddu.start();
		String address = "http://127.0.0.1:" + ddu.getAddress().getPort();
		File config = new File(baseDir, "services/M008/service.config");
		config.getParentFile().mkdirs();
		// Both addresses point at the same handler, which tells operations apart by the body
		// element, not by path. ddu.pass holds the old password that dduConnectPWD replaces.
		Files.writeString(config.toPath(), "enabled=true\nddu.user=haendler\nddu.pass=alt\nsincom=123456\nddu.connect.address=" + address
				+ "/connect\nddu.aut.address=" + address + "/aut\n");
		TestServer.createDatabase();
		ServerContext context = TestServer.start(baseDir);
		try {
			File in = new File(baseDir, "dms/transfer/interfaces/1/fca/ddu/in");
			in.mkdirs();
			File ignore = new File(in, "IGNORE");
			// With the IGNORE file present the receiver fails, so PRIMERR is archived while PRIM01
			// stays in the spool.
			ignore.createNewFile();
			run(context, DDUTransfererCronJob.class);
			await(() -> list(new File(in, "archiv")).contains("PRIMERR_"));
			assertTrue(list(new File(in, "spool")).contains("_PRIM01"));
			// dduConnectPWD returned a new password for the old one, and the service must have
			// stored it in its configuration.
			assertEquals("neu", context.getServiceEngine().getServiceContext("M008").getConfiguration().getString("ddu.pass"));

			ignore.delete();
			run(context, DDUTransfererCronJob.class);
			await(() -> list(new File(in, "archiv")).contains("PRIM01_"));
			// list gives an empty string for an empty and for a missing spool directory alike.
			assertEquals("", list(new File(in, "spool")));
			Thread.sleep(1100); // Spool-Namen tragen die Sekunde
			run(context, DailyPrim2SenderJob.class);
			// The daily job must leave two files in the out spool, which the next transfer run
			// uploads.
			await(() -> new File(baseDir, "dms/transfer/interfaces/1/fca/ddu/out/spool").list().length == 2);
			run(context, DDUTransfererCronJob.class);
			await(() -> uploads.size() == 2);
			// Uploads arrive as separate texts; joining them checks the expected lines whatever
			// the upload order.
			assertTrue(String.join("", uploads).contains("D;46819256;12;5\nD;99999;0;0\n"), uploads.toString());
			assertTrue(String.join("", uploads).contains("D;51927337;4;2"), uploads.toString());
		} finally {
			// Stopped in finally so a failed assertion does not leave either server running.
			TestServer.stop();
			ddu.stop(0);
		}
	}

	/**
	 * Comma-joined names, or an empty string when File.list gives null because dir is missing or
	 * not a directory.
	 */
	private static String list(File dir) {
		String[] names = dir.list();
		return names == null ? "" : String.join(",", names);
	}

	/**
	 * Queues every scheduled job of exactly this class once; the runs are asynchronous.
	 */
	static void run(ServerContext context, Class<?> job) throws Exception {
		Scheduler scheduler = context.getCronEngine().getScheduler();
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			if (scheduler.getJobDetail(key).getJobClass() == job)
				scheduler.triggerJob(key);
	}

	/**
	 * Up to 300 checks, 100 ms apart, about 30 seconds, then one final assert.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	/** Stand-in der DDU-Ports connect und aut (rpc/encoded, Ergebnis "0" heißt Erfolg) */
	private void soap(HttpExchange exchange) throws IOException {
		StringBuilder out = new StringBuilder();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// Namespace-aware parsing lets Body be found by local name in any namespace.
			Element body = (Element) dbf.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
			Element op = null;
			// Keeps the last element child of Body as the operation, skipping whitespace text
			// nodes.
			for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling())
				op = n instanceof Element ? (Element) n : op;
			Map<String, String> p = new ConcurrentHashMap<>();
			for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					p.put(n.getLocalName(), n.getTextContent());
			// Every answer starts with a ticket id and ends with the status part added after the
			// switch.
			out.append(part("idTicket", "T1"));
			switch (op.getLocalName()) {
			case "dduConnectPWD":
				// A call with the old password gets a new one back; any other password is echoed
				// unchanged.
				out.append(part("idServizio", "S1")).append(part("currentPassword", "alt".equals(p.get("password")) ? "neu" : p.get("password")));
				break;
			case "dduLogin":
				out.append(part("idLogin", "L1"));
				break;
			case "dduDir":
				String content = downloadable.get(p.get("docType"));
				// result is 1 when a file of the requested type is listed and 0 when none is.
				out.append(part("result", content == null ? "0" : "1"));
				if (content != null)
					out.append("<files xsi:type=\"soapenc:Array\" soapenc:arrayType=\"ns1:DduFileEx[1]\"><item xsi:type=\"ns1:DduFileEx\"><c_file_id>")
							.append(p.get("docType")).append("</c_file_id><c_nomefile>").append(p.get("docType")).append("</c_nomefile><d_creazione>")
							.append(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())).append("</d_creazione></item></files>");
				break;
			case "dduRead":
				// The file is gzipped and hex-encoded on each read. The offset counts bytes, hence
				// ×2, while length counts hex characters. For offset 10 and length 64 the chunk is
				// hex characters 20 to 84, cut short at the end of the data.
				String hex = HexFormat.of().formatHex(gzip(downloadable.get(p.get("idFile"))));
				int from = Math.min(hex.length(), Integer.parseInt(p.get("offset")) * 2);
				String chunk = hex.substring(from, Math.min(hex.length(), from + Integer.parseInt(p.get("length"))));
				out.append(part("length", "" + chunk.length())).append(part("buffer", chunk));
				break;
			case "dduCreate":
				// Ids count up from U0 by map size, so the id stored and the id returned are the
				// same.
				writing.put("U" + writing.size(), new StringBuilder());
				out.append(part("idDoc", "U" + (writing.size() - 1)));
				break;
			case "dduWrite":
				// Chunks are appended in call order, and the reply echoes the length sent.
				writing.get(p.get("idDoc")).append(p.get("data"));
				out.append(part("length", p.get("length")));
				break;
			case "dduCommit":
				// An id from dduCreate marks an upload: its hex is decoded, gunzipped and stored
				// as ISO-8859-1 text. Any other id is a downloaded file, which is removed so later
				// dduDir calls no longer list it.
				if (writing.containsKey(p.get("idFile")))
					uploads.add(new String(new GZIPInputStream(new ByteArrayInputStream(HexFormat.of().parseHex(writing.get(p.get("idFile"))))).readAllBytes(),
							StandardCharsets.ISO_8859_1));
				else
					downloadable.remove(p.get("idFile"));
			}
			// Connect, login, read and create report their status as result, the other operations
			// as return; 0 in both cases.
			out.append(part(op.getLocalName().matches("dduConnectPWD|dduLogin|dduRead|dduCreate") ? "result" : "return", "0"));
		} catch (Exception e) {
			// Wrapped because the handler may throw only IOException.
			throw new IOException(e);
		}
		byte[] answer = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\"><soapenv:Body>"
				+ "<ns1:response xmlns:ns1=\"http://aut.ddu.fiatauto.com\" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" + out
				+ "</ns1:response></soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
		// The length counts bytes of the UTF-8 body, not characters.
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	private static String part(String name, String value) {
		return "<" + name + " xsi:type=\"xsd:string\">" + value + "</" + name + ">";
	}

	private static byte[] gzip(String content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return bytes.toByteArray();
	}
}
