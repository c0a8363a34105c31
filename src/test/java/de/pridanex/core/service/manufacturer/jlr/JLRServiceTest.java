/*
 * Drives the RIM daily download and export cron jobs of service M017 against a local HTTP server.
 * That server parses each XML request, records its tag name and its whitespace-free text in
 * received, and answers according to the request type. The test writes a service config that
 * points at that server, starts the test server, triggers jobs by class through the Quartz
 * scheduler and then polls received with await. The volatile error fields are shared between the
 * test thread and the handler thread. listError and ackError are each used up by their first
 * matching request, while uploadError stays in force once it is set.
 */
package de.pridanex.core.service.manufacturer.jlr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.service.manufacturer.jlr.rim.RIMDailyDownloadCronJob;
import de.pridanex.core.service.manufacturer.jlr.rim.RIMDailyExportsCronJob;
import de.bravania.shared.service.ServiceGlobals;
import de.fernausoft.commons.crypt.Crypter;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * M017 RIM für Firma 1 (Jaguar) gegen einen HTTP-Stand-in des Unipart-Servers: der Download-Job bekommt zuerst
 * einen FileError mit temporärem Aktionscode und holt die Auftragsbestätigung im nächsten Lauf, der Export-Job lädt
 * den Tagesbericht hoch; ein FileError mit anderem Code hält RIM an.
 */
public class JLRServiceTest {

	@TempDir
	File baseDir;

	/**
	 * The handler thread fills this list and the test thread reads it, hence the copy-on-write
	 * list. Each entry has the form "<tag>:<text without whitespace>".
	 */
	final List<String> received = new CopyOnWriteArrayList<>();
	/**
	 * While this is non-null, the next FileListRequest gets a FileError with this action code. The
	 * handler then resets it to null, so the following list request succeeds.
	 */
	volatile String listError = "1002";
	/**
	 * While this is null, uploads are acknowledged. Once it is set, every FileUploadRequest gets a
	 * FileError with this code, because nothing resets it.
	 */
	volatile String uploadError;
	/**
	 * Follows the same one-shot rule as listError, applied to the first
	 * DownloadFileAcknowledgement.
	 */
	volatile String ackError = "1002";

	@Test
	public void rimExportsAndDownloads() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL in
		// the config.
		HttpServer unipart = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		unipart.createContext("/jaguar", this::rim);
		unipart.start();
		File config = new File(baseDir, "services/M017/service.config");
		config.getParentFile().mkdirs();
		// The password goes into the config encrypted by Crypter under ServiceGlobals.PSK and then
		// Base64-encoded, not as plain text.
		Files.writeString(config.toPath(), "enabled=true\ncompany[1].rim.enabled=true\ncompany[1].rim.jaguar.enabled=true\n"
				+ "company[1].rim.jaguar.username=haendler\ncompany[1].rim.jaguar.password="
				+ Base64.getEncoder().encodeToString(Crypter.encrypt("geheim", ServiceGlobals.PSK)) + "\nrim.jaguar.url=http://127.0.0.1:"
				+ unipart.getAddress().getPort() + "/jaguar\n");
		TestServer.createDatabase();
		ServerContext context = TestServer.start(baseDir);
		try {
			// On the first run the list request gets the one-shot FileError, so nothing is
			// downloaded. The second run lists OC0001.txt, downloads it and acknowledges it, which
			// brings the count to four recorded requests.
			run(context, RIMDailyDownloadCronJob.class);
			run(context, RIMDailyDownloadCronJob.class);
			await(() -> received.size() == 4);
			// split(":")[0] keeps only the tag names, so only the order of request types is
			// compared.
			assertEquals("[FileListRequest, FileListRequest, FileDownloadRequest, DownloadFileAcknowledgement]",
					received.stream().map(r -> r.split(":")[0]).toList().toString());
			// The downloaded confirmation for part C2D3529 must appear in the parts CSV under
			// company 1, read as ISO-8859-1.
			assertTrue(Files.readString(new File(baseDir, "dms/daten/teile.csv").toPath(), StandardCharsets.ISO_8859_1).contains("1;Jaguar;C2D3529;Luftfilter;6;3;2"));
			// die mit einem FileError abgelehnte Bestätigung bleibt offen und geht im nächsten Lauf noch einmal hinaus
			run(context, RIMDailyDownloadCronJob.class);
			// The fifth request must be the repeated acknowledgement, so the retry is the first
			// request of this run.
			await(() -> received.size() == 5);
			assertTrue(received.get(4).startsWith("DownloadFileAcknowledgement"), received.get(4));

			run(context, RIMDailyExportsCronJob.class);
			await(() -> received.size() == 6);
			// The login fields and the file name run together because received strips whitespace.
			// The content must carry the RP4 line for part C2D3529.
			assertTrue(received.get(5).startsWith("FileUploadRequest:haendlergeheim001RIMR6_1_") && received.get(5).contains("RP4|1|C2D3529|3|6"), received.get(5));

			// From here on every upload is refused with action code 2001, which must take the
			// export job out of the scheduler.
			uploadError = "2001";
			run(context, RIMDailyExportsCronJob.class);
			// A checked exception from jobs only counts as "not yet" for this poll.
			await(() -> {
				try {
					return !jobs(context).contains(RIMDailyExportsCronJob.class.getName());
				} catch (Exception e) {
					return false;
				}
			});
		} finally {
			TestServer.stop();
			unipart.stop(0);
		}
	}

	/**
	 * Joins the class names of all scheduled jobs with commas, so contains() on the result tells
	 * whether a job class is still registered.
	 */
	static String jobs(ServerContext context) throws Exception {
		Scheduler scheduler = context.getCronEngine().getScheduler();
		StringBuilder jobs = new StringBuilder();
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			jobs.append(scheduler.getJobDetail(key).getJobClass().getName()).append(',');
		return jobs.toString();
	}

	/**
	 * Fires every job whose class is exactly the given one, in any group. Triggering does not wait
	 * for the job, so callers follow it with await.
	 */
	static void run(ServerContext context, Class<?> job) throws Exception {
		Scheduler scheduler = context.getCronEngine().getScheduler();
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			if (scheduler.getJobDetail(key).getJobClass() == job)
				scheduler.triggerJob(key);
	}

	/**
	 * Polls up to 300 times at 100 ms, about 30 seconds. The final assert makes a timeout fail
	 * while the condition is still false.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	/** Stand-in des Unipart-Servers: die vier RIM-Anfragen, Antworten wie die DTD uprnet.dtd sie benennt */
	private void rim(HttpExchange exchange) throws IOException {
		Element request;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// With this feature off, a DOCTYPE naming uprnet.dtd does not make the parser look for
			// that file.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			request = dbf.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
		} catch (Exception e) {
			throw new IOException(e);
		}
		String type = request.getTagName();
		// Removing all whitespace lets assertions match adjacent fields as one string.
		received.add(type + ":" + request.getTextContent().replaceAll("\\s+", ""));
		String answer;
		// The branches are tested in order: an error field that is set wins over the normal answer
		// for its request type.
		if (type.equals("FileListRequest") && listError != null) {
			answer = error(listError);
			listError = null;
		} else if (type.equals("FileListRequest")) {
			answer = "<FileList><FileName>OC0001.txt</FileName></FileList>";
		} else if (type.equals("FileDownloadRequest")) {
			answer = "<FileDownload><FileName>OC0001.txt</FileName><FileContent>OC|4711|C2D3529|2\n</FileContent></FileDownload>";
		} else if (type.equals("FileUploadRequest") && uploadError == null) {
			String content = request.getElementsByTagName("FileContent").item(0).getTextContent();
			// LinesReceived comes from split("\n"), which drops trailing empty strings. For
			// example "a\nb\n" gives 2 lines and 4 characters.
			answer = "<UploadFileAcknowledgement><FileIdentifier>" + request.getElementsByTagName("FileIdentifier").item(0).getTextContent()
					+ "</FileIdentifier><LinesReceived>" + content.split("\n").length + "</LinesReceived><CharactersReceived>" + content.length()
					+ "</CharactersReceived></UploadFileAcknowledgement>";
		} else if (type.equals("DownloadFileAcknowledgement") && ackError != null) {
			answer = error(ackError);
			ackError = null;
		} else {
			// This covers uploads while uploadError is set, which get a FileError, and a later
			// acknowledgement once ackError is used up, which gets an empty body.
			answer = type.equals("FileUploadRequest") ? error(uploadError) : "";
		}
		// The DOCTYPE name is cut from the first tag: for "<FileList>…", substring(1,
		// indexOf('>')) gives FileList. An empty answer is sent without any XML header.
		byte[] bytes = (answer.isEmpty() ? "" : "<?xml version=\"1.0\"?>\n<!DOCTYPE " + answer.substring(1, answer.indexOf('>')) + " SYSTEM \"uprnet.dtd\">\n" + answer)
				.getBytes(StandardCharsets.ISO_8859_1);
		// The length is taken from the encoded bytes, so it matches exactly what is written.
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/**
	 * The reason fields are fixed, and the test varies only the action code.
	 */
	private static String error(String actionCode) {
		return "<FileError><ReasonCode>17</ReasonCode><ReasonDesc>Server busy</ReasonDesc><ActionCode>" + actionCode
				+ "</ActionCode><ActionDesc>Retry later</ActionDesc></FileError>";
	}
}
