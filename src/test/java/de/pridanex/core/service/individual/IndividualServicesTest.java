/*
 * Recreates two schemas on the local database server on port 3306 (one customer, address and user
 * row), writes service.config files for I102 and I103, and collects every log4j message in a list.
 * It then starts the server with the mirror engine and fires Quartz jobs or line-protocol
 * commands. Results are read from the export file, from the server's database via pg, from the
 * external schemas via my, or from the collected log.
 */
package de.pridanex.core.service.individual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.service.individual.i102.DavidExportCronjob;
import de.pridanex.core.service.individual.i103.SyncJob;
import de.bravania.shared.communication.generic.GenericRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * I102 (DAVID-Export) und I103 (Helpdesk-Sync gegen das MariaDB dieses Rechners, 127.0.0.1:3306, root ohne Passwort)
 * vom Start des Servers an, mit der DMS-Spiegelung über dem DMS-Stand-in.
 */
public class IndividualServicesTest {

	@TempDir
	static File baseDir;

	static ServerContext context;

	/**
	 * Written by the appender from server threads while the test thread streams over it, hence a
	 * copy-on-write list.
	 */
	static final List<String> log = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		// Uses root with an empty password. The script is split on ';', so no statement may
		// contain a semicolon inside a literal. Dropping both schemas first means every run starts
		// with exactly one row per table.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password="); Statement st = c.createStatement()) {
			for (String sql : ("DROP DATABASE IF EXISTS fernausoft;DROP DATABASE IF EXISTS otrs;CREATE DATABASE fernausoft;CREATE DATABASE otrs;"
					+ "CREATE OR REPLACE USER 'pridanex_hd'@'%' IDENTIFIED BY 'geheim';GRANT ALL ON fernausoft.* TO 'pridanex_hd'@'%';GRANT ALL ON otrs.* TO 'pridanex_hd'@'%';"
					+ "CREATE TABLE fernausoft.users (id INT PRIMARY KEY, faktura_kuerzel VARCHAR(10), otrsid INT);"
					+ "CREATE TABLE fernausoft.address (id INT AUTO_INCREMENT PRIMARY KEY, salutation_id INT, name1 VARCHAR(80), name2 VARCHAR(80), salutation_letter_id INT,"
					+ " salutation_letter_name VARCHAR(60), street VARCHAR(80), zip VARCHAR(20), city VARCHAR(80), country VARCHAR(10), phone VARCHAR(40), phone_private VARCHAR(40),"
					+ " phone_other VARCHAR(40), mobile VARCHAR(40), fax VARCHAR(40), fax_other VARCHAR(40), email VARCHAR(100));"
					+ "CREATE TABLE fernausoft.customer (id INT AUTO_INCREMENT PRIMARY KEY, `number` VARCHAR(20), customer_type_id INT, address_id INT, characteristic_id INT,"
					+ " group_id INT, ctime DATETIME, createdby INT, changetime DATETIME, changedby INT);"
					+ "CREATE TABLE otrs.customer_company (customer_id VARCHAR(150) PRIMARY KEY, name VARCHAR(200), street VARCHAR(200), zip VARCHAR(200), city VARCHAR(200),"
					+ " country VARCHAR(200), url VARCHAR(200), comments VARCHAR(250), valid_id INT, create_time DATETIME, create_by INT, change_time DATETIME, change_by INT);"
					+ "CREATE TABLE otrs.customer_user (id INT AUTO_INCREMENT PRIMARY KEY, login VARCHAR(200), email VARCHAR(150), customer_id VARCHAR(150), pw_salt VARCHAR(64),"
					+ " pw VARCHAR(64), first_name VARCHAR(100), last_name VARCHAR(100), phone VARCHAR(150), fax VARCHAR(150), mobile VARCHAR(150), street VARCHAR(150),"
					+ " zip VARCHAR(200), city VARCHAR(200), country VARCHAR(200), comments VARCHAR(250), valid_id INT, create_time DATETIME, create_by INT,"
					+ " change_time DATETIME, change_by INT);"
					+ "INSERT INTO fernausoft.users VALUES (7, 'ADM', 17);"
					+ "INSERT INTO fernausoft.address (salutation_id, name1, name2, city) VALUES (5, 'Petra', 'Schulze-Helpdesk', 'Köln');"
					+ "INSERT INTO fernausoft.customer (`number`, customer_type_id, address_id, characteristic_id, group_id, ctime, createdby, changetime, changedby)"
					+ " VALUES ('10002', 1, 1, 1, 1, NOW(), 7, NOW(), 7)").split(";"))
				st.execute(sql);
		}
		// The files are written before the start so the services read them at startup. I103's
		// config has no enabled=true, so its target stays unknown until startService.
		File services = new File(baseDir, "services");
		// Properties treats a backslash as an escape. The Java literal "\\\\" puts two backslashes
		// in the file, which load as one, so the export shows D:\David\Archiv.
		write(new File(services, "I102/service.config"), "enabled=true", "company[1].export-path=" + new File(baseDir, "out/david/export.csv").getAbsolutePath(),
				"company[1].archive-path=D:\\\\David\\\\Archiv");
		write(new File(services, "I103/service.config"), "db-host=127.0.0.1:3306", "db-user=pridanex_hd", "db-pass=geheim");
		// Keeps each rendered message, plus its throwable, for waitFor checks on log text; no
		// layout is used, so requiresLayout is false and close has nothing to release.
		Logger.getRootLogger().addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent e) {
				log.add(e.getRenderedMessage() + (e.getThrowableInformation() != null ? " " + e.getThrowableInformation().getThrowable() : ""));
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		});
		TestServer.createDatabase();
		// The extra setting turns on the mirror engine that the helpdesk sync writes through.
		context = TestServer.start(baseDir, "db.mirrorengine.enabled=true");
		// der erste Abgleich der gemeinsamen Firmendaten (nach 10 s) setzt die Spiegelung zurück
		Thread.sleep(11000);
		// Fills the mirror tables again after the reset that the sleep waited for.
		context.getDatabaseEngine().getDmsMirrorEngine().updateAll();
	}

	@AfterAll
	static void stop() throws Exception {
		TestServer.stop();
	}

	/**
	 * Fires the export, waits until the CSV exists and is non-empty, reads it in IBM850, checks
	 * the header lines and an address row, and counts archived file_header rows tagged I102.
	 */
	@Test
	public void davidExportJobWritesTheCsvAndArchivesATraceCopy() throws Exception {
		File export = new File(baseDir, "out/david/export.csv");
		trigger(DavidExportCronjob.class);
		waitFor(() -> export.isFile() && export.length() > 0);
		List<String> lines = Files.readAllLines(export.toPath(), Charset.forName("IBM850"));
		assertEquals("[D:\\David\\Archiv]", lines.get(0));
		assertEquals("[DEL]", lines.get(2));
		assertTrue(lines.stream().anyMatch(l -> l.contains(";Lindenstr. 4;50667;Köln;")), lines.toString());
		assertTrue(Integer.parseInt(pg("SELECT count(*) FROM file_header WHERE plugin = 'I102'")) >= 1);

		// der Ausgabepfad liegt unter einer Datei und kann nicht angelegt werden
		Files.delete(export.toPath());
		Files.delete(export.getParentFile().toPath());
		Files.delete(export.getParentFile().getParentFile().toPath());
		Files.writeString(export.getParentFile().getParentFile().toPath(), "keine Ordner");
		trigger(DavidExportCronjob.class);
		waitFor(() -> log.stream().anyMatch(l -> l.contains("out/david/export.csv' konnte nicht erstellt werden")));
	}

	/**
	 * Before startService the line target is unknown, and an unknown command is refused. The
	 * checks right after "+OK" rely on the reply arriving only once the sync has finished.
	 */
	@Test
	public void helpdeskSyncRunsOverTheLineProtocolAndAt22() throws Exception {
		assertEquals("-ERR Unbekanntes Ziel STARTHELPDESKSYNC", line("STARTHELPDESKSYNC dosync"));
		generic("startService");
		assertEquals("-ERR Unbekannter Befehl", line("STARTHELPDESKSYNC sync"));
		assertEquals("+OK", line("STARTHELPDESKSYNC dosync"));
		// Helpdesk -> DMS: der Kunde 10002 ist im Helpdesk neuer
		assertEquals("Schulze-Helpdesk", pg("SELECT name2 FROM mirror_customer WHERE firma = 1 AND kdnr = 10002"));
		assertTrue(Files.readString(new File(baseDir, "dms/daten/kunden.csv").toPath(), Charset.forName("ISO-8859-1")).contains(";Petra;Schulze-Helpdesk;"));
		// DMS -> Helpdesk: der Kunde 10001 wird im Helpdesk und in OTRS angelegt
		assertEquals("Meier", my("SELECT a.name2 FROM fernausoft.customer c JOIN fernausoft.address a ON a.id = c.address_id WHERE c.`number` = '10001'"));
		assertEquals("10001.sammelkonto", my("SELECT cu.login FROM otrs.customer_company cc JOIN otrs.customer_user cu ON cu.customer_id = cc.customer_id"));

		// der Lauf um 22 Uhr
		Scheduler scheduler = context.getCronEngine().getScheduler();
		// Quartz expression for 22:00 every day.
		assertEquals("0 0 22 * * ?", ((CronTrigger) scheduler.getTriggersOfJob(job(SyncJob.class)).get(0)).getCronExpression());
		my("UPDATE fernausoft.address SET name2 = 'Schulze-Abend' WHERE id = 1");
		// Moving changetime a minute ahead makes the helpdesk record newer than the mirror, so the
		// next run copies the new name2 to the server side.
		my("UPDATE fernausoft.customer SET changetime = NOW() + INTERVAL 1 MINUTE WHERE `number` = '10002'");
		// Fires the job now instead of waiting for 22:00; it runs asynchronously, hence waitFor.
		trigger(SyncJob.class);
		waitFor(() -> "Schulze-Abend".equals(pg("SELECT name2 FROM mirror_customer WHERE firma = 1 AND kdnr = 10002")));
	}

	/**
	 * Sends the request in-process for I103 and ignores the response.
	 */
	private static void generic(String method) throws Exception {
		context.getGenericMessageReceiverContext().fireGenericServerMessage(null, null,
				GenericRequest.build("Core::Service", method, new JSONObject().put("serviceId", "I103")));
	}

	/**
	 * Sends one CRLF-terminated command and reads one reply line, with a timeout of 120 s because
	 * a sync may run long. The bytes use the platform default charset.
	 */
	static String line(String command) throws Exception {
		try (Socket s = new Socket("127.0.0.1", 37268)) {
			s.setSoTimeout(120000);
			s.getOutputStream().write((command + "\r\n").getBytes());
			return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
		}
	}

	private static void write(File file, String... lines) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), List.of(lines));
	}

	/**
	 * Scans job keys in every group and returns the first whose job class matches; having none
	 * fails the test.
	 */
	private static JobKey job(Class<?> jobClass) throws Exception {
		Scheduler scheduler = context.getCronEngine().getScheduler();
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			if (scheduler.getJobDetail(key).getJobClass() == jobClass)
				return key;
		throw new AssertionError("kein Job " + jobClass);
	}

	private static void trigger(Class<?> jobClass) throws Exception {
		context.getCronEngine().getScheduler().triggerJob(job(jobClass));
	}

	/**
	 * Up to 300 checks, 200 ms apart (about 60 s). The final assert re-evaluates the condition, so
	 * one that turns true on the last round still passes.
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(200);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Wraps checked exceptions so it can be called inside waitFor's BooleanSupplier; returns null
	 * when there is no row.
	 */
	private static String pg(String sql) {
		try (Connection c = TestServer.connect(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Statement.execute returns false for updates, and those return null; for queries, the first
	 * column of the first row.
	 */
	private static String my(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password="); Statement st = c.createStatement()) {
			if (!st.execute(sql))
				return null;
			ResultSet rs = st.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
