/*
 * Checks what the update machinery does when no licence is present. One test reads the
 * UpdateCronJob's trigger and engine from the Quartz scheduler, listens on that engine and calls
 * the update entry points directly. Another test runs SequentialDownloadManager against a local
 * HTTP server whose first file is held back by a latch. The third test speaks the line protocol
 * over a socket. The server is started once for all tests and stopped after them.
 */
package de.pridanex.core.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;

import de.pridanex.api.utils.FileDigest;
import de.pridanex.core.utils.SequentialDownloadManager;
import de.pridanex.core.utils.Utils;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * Updates ohne Lizenz: der Update-Job und das Update-Protokoll laufen wie geschrieben und enden an der
 * Vertragsprüfung bzw. an der Benutzerprüfung.
 */
public class NoLicenceUpdateTest {

	@TempDir
	static File baseDir;

	static ServerContext context;

	@BeforeAll
	static void start() throws Exception {
		TestServer.createDatabase();
		context = TestServer.start(baseDir);
	}

	@AfterAll
	static void stop() throws Exception {
		TestServer.stop();
	}

	@Test
	public void updateJobStopsAtTheContractCheck() throws Exception {
		// Angemeldet 30 Minuten vor updater.checktime (03:00)
		Scheduler scheduler = context.getCronEngine().getScheduler();
		JobDetail job = null;
		// If no job of this class exists, job stays null and the next line fails.
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			if (scheduler.getJobDetail(key).getJobClass() == UpdateCronJob.class)
				job = scheduler.getJobDetail(key);
		// Quartz cron fields start with seconds, minutes and hours, so "0 30 2" means 02:30 every
		// day.
		assertEquals("0 30 2 * * ?", ((CronTrigger) scheduler.getTriggersOfJob(job.getKey()).get(0)).getCronExpression());

		// Was der Job nach seiner Zufallswartezeit aufruft
		DefaultUpdateEngine updateEngine = (DefaultUpdateEngine) job.getJobDataMap().get(UpdateCronJob.JOBDATAMAP_UpdateEngine);
		List<UpdateListener.UpdateEvent> events = new CopyOnWriteArrayList<>();
		updateEngine.addUpdateListener(new UpdateListener() {
			@Override
			public void updateProcessStared(UpdateEvent evt) {
				events.add(evt);
			}

			@Override
			public void updateProcessFinished(UpdateEvent evt) {
				events.add(evt);
			}
		});
		// startAutoUpdate must return without firing any start or finished event, and startUpdate
		// must throw with the licence message.
		updateEngine.startAutoUpdate();
		assertTrue(events.isEmpty());
		UpdateException refused = assertThrows(UpdateException.class, updateEngine::startUpdate);
		assertEquals("Die Lizenz ist abgelaufen. Es können keine Updates mehr eingespielt werden.", refused.getMessage());
	}

	/**
	 * Hinter der Lizenzprüfung lädt das DMS-Update seine Dateien nacheinander: wer eine Datei anfordert, die noch
	 * hinter einer laufenden in der Warteschlange steht, wartet auf sie.
	 */
	@Test
	public void downloadManagerWaitsForAQueuedDownload() throws Exception {
		// Holds the /eins response until the test releases it, so /eins stays running.
		CountDownLatch release = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path is answered with the path itself as the body, so each saved file shows which
		// URL it came from.
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/eins"))
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			byte[] body = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			URL base = new URL("http://127.0.0.1:" + server.getAddress().getPort());
			// /eins is queued before /zwei, so after start the manager works on /eins, which hangs
			// in the handler.
			SequentialDownloadManager manager = Utils.createSequentialDownloadManager(baseDir).append(new URL(base, "/eins")).append(new URL(base, "/zwei"));
			manager.start();
			File zwei = new File(baseDir, "zwei");
			// The request for /zwei must wait behind /eins. The sleep gives it time to reach that
			// wait before /eins is released.
			CompletableFuture<FileDigest> download = CompletableFuture.supplyAsync(() -> {
				try {
					return manager.downloadFile(new URL(base, "/zwei"), zwei);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			Thread.sleep(500);
			release.countDown();
			// Caps the wait at 20 seconds, so a download that never finishes fails the test
			// instead of hanging it.
			download.get(20, TimeUnit.SECONDS);
			assertEquals("/zwei", Files.readString(zwei.toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void lineProtocols() throws Exception {
		// Ohne angemeldeten DMSClient von dieser Adresse gibt es keinen Benutzer, also keinen Admin
		try (Socket socket = new Socket("127.0.0.1", 37268)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			// Autoflush acts only on println, printf and format, so each print below is followed
			// by an explicit flush.
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.ISO_8859_1);
			out.print("update\r\n");
			out.flush();
			assertEquals("-ERR access denied", in.readLine());
		}
		// Der Installationsfortschritt des DMS-Updates wird ohne Anmeldung quittiert
		try (Socket socket = new Socket("127.0.0.1", 37268)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.ISO_8859_1);
			out.print("updateprogress\r\n");
			out.flush();
			assertEquals("+OK", in.readLine());
			// A well-formed PROGRESS line is acknowledged with +OK.
			out.print("PROGRESS 3 1 10 4 0 0 ROUTINE DESCRIPTION:a MAINSTEP DESCRIPTION:b SUBSTEP DESCRIPTION:c\r\n");
			out.flush();
			assertEquals("+OK", in.readLine());
			// A line that is not a PROGRESS line is answered with a format error on the same
			// connection.
			out.print("weiter\r\n");
			out.flush();
			assertEquals("-ERR Format Fehler", in.readLine());
		}
	}
}
