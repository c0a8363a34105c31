/*
 * Drives the DMS mirror of a running server through its HTTP action endpoint and checks the mirror
 * tables, mirror_log and the DMS data files under dms/daten. The server starts once for the class
 * with the mirror enabled, and the seven tests run by @Order, each building on the rows and file
 * edits left by the ones before. A test edits export files with change, runs an action with get,
 * which also waits on the servlet's executor, and reads the results with firstColumn, counts and
 * log. maxLog records the last log id before an action, so log can return only the entries that
 * action produced.
 */
package de.pridanex.core.db.dmsmirror;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.db.dmsmirror.cronjobs.RefreshCronJob;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * DMS-Spiegelung am gestarteten Server (db.mirrorengine.enabled=true) über /core/dmsmirror auf einer Kopie des
 * DMS-Stand-ins. Die Tests bauen in ihrer Reihenfolge aufeinander auf.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class DMSMirrorTest {

	@TempDir
	static File baseDir;

	static ServerContext context;
	/**
	 * Fetched once after start; get reads the servlet out of it by reflection.
	 */
	static DMSMirrorEngine mirror;

	@BeforeAll
	static void startServer() throws Exception {
		TestServer.createDatabase();
		// refreshintervall=8 is the setting that the cron test later expects to appear as a
		// three-hourly cron expression.
		context = TestServer.start(baseDir, "db.mirrorengine.enabled=true", "db.mirrorengine.refreshintervall=8");
		mirror = context.getDatabaseEngine().getDmsMirrorEngine();
		// Der erste Abgleich der gemeinsamen Firmendaten (nach 10 s auf demselben Timer) setzt die Spiegelung zurück
		CountDownLatch synced = new CountDownLatch(1);
		// java.util.Timer runs its tasks one after another on one thread, so this task counting
		// down means earlier tasks on that timer have finished. await has no time limit, so
		// startup waits until it fires.
		Utils.getGlobalTimer().schedule(new TimerTask() {
			@Override
			public void run() {
				synced.countDown();
			}
		}, 10000);
		synced.await();
	}

	@AfterAll
	static void stopServer() throws Exception {
		TestServer.stop();
	}

	@Test
	@Order(1)
	public void updateAllImportsTheExportWithLog() throws Exception {
		assertTrue(get("updateAll").contains("<h2>Update aller Daten</h2>"));
		// Firma 2 verwendet Kunden und Fahrzeuge der Firma 1; Anreden hat nur Firma 1
		assertEquals("2 2 3 3 2 3 3 3 0", counts());
		// Each entry joins table name, primary key and type letter, for example
		// mirror_customer1001I. log(0) returns every entry, and only customers, prospects and
		// vehicles appear.
		assertEquals("mirror_customer1001I,mirror_customer1002I,mirror_prospect2001I,mirror_prospect2002I,mirror_vehicle5001I,"
				+ "mirror_vehicle5002I,mirror_vehicle5004I", log(0));
		// The SQL concatenation turns the timestamp and the date into text next to the plate, so
		// all three are checked in one string.
		assertEquals("2019-03-05 10:15:12 K-HM 123 2025-03-01", firstColumn("SELECT anlage_am || ' ' || kennzeichen || ' ' || hu FROM mirror_vehicle WHERE id = 5001"));
		assertEquals("5001,5002", firstColumn("SELECT id FROM mirror_customer_vehicle ORDER BY id"));
		assertEquals("11500.00", firstColumn("SELECT ngwa_einkaufspreis FROM mirror_sales_vehicle"));

		// unbekannte Aktion: nur das Menü
		String answer = get("updateNothing");
		// The menu is recognised by the updateDELP link, and the missing h2 heading shows that no
		// action ran.
		assertTrue(answer.contains("updateDELP") && !answer.contains("<h2>"));
	}

	@Test
	@Order(2)
	public void secondRunOfEachActionImportsOnlyTheChange() throws Exception {
		// The mark is taken before any edit, so log(mark) shows only what the actions below add.
		int mark = maxLog();
		// Pairs are search text, then replacement. NOW becomes the current time, so the row's
		// change stamp is newer than the last import, and the second pair moves a later date and
		// time value in the file forward too.
		change("kunden.csv", "1;20240301141000;1002;10002;SCHULZE;Petra;Schulze;", "1;NOW;1002;10002;SCHULZE;Petra;Schulze-Neu;", "20240301;14100000;ADM",
				"20250101;12000000;ADM");
		change("interessenten.csv", "1;20240215110000;2001;501;BECKER;Lena;Becker;", "1;NOW;2001;501;BECKER;Lena;Becker-Neu;", "20240215;11000000;MUE\n",
				"20250101;12000000;MUE\n");
		change("kkontakte.csv", "Hans Meier", "Hans Meier sen.");
		// Besides the new stamps, the vehicle gets an AMKZ value, which should become the plate
		// K-PS 77.
		change("fahrzeuge.json", "\"20240301141000\"", "\"NOW\"", "\"01032024141000000\"", "\"01012025120000000\", \"AMKZ\": \"K-PS 77\"");
		// Appends invoice header 90003 after the line ending in 1190,00; amounts in the file use a
		// decimal comma.
		change("rechnungskoepfe.csv", "1190,00\n", "1190,00\n1;NOW;90003;20250102;20250102;10001;59,50\n");
		change("rechnungspositionen.csv", "1000,00\n", "1000,00\n1;NOW;90003;20250102;T;1;Wischer;50,00\n");
		change("anreden_brief.csv", "Damen und Herren", "Damen und Herren,");
		// Runs each single-table action once, and each answer must contain an h2 heading, which
		// the unknown action did not.
		for (String action : "updateCustomers updateProspectes updateContacts updateVehicles updateInvoices updateSalutations updateDELP".split(" "))
			assertTrue(get(action).contains("<h2>"), action);

		// Only the three changed rows of customer, prospect and vehicle appear, each with type U.
		// The changed contacts, invoices and salutations leave no log entry.
		assertEquals("mirror_customer1002U,mirror_prospect2001U,mirror_vehicle5002U", log(mark));
		// Compared with the first run, invoice_header goes from 2 to 3 and invoice_position from 3
		// to 4 because of the appended lines. All other counts stay the same, so changed rows were
		// updated in place.
		assertEquals("2 2 3 3 3 4 3 3 0", counts());
		// One UNION ALL query reads each changed value in turn. betrag cast to text shows 59.50
		// for the file's 59,50, and the salutation keeps its new trailing comma.
		assertEquals("Schulze-Neu,Becker-Neu,K-PS 77,Hans Meier sen.,59.50,Sehr geehrte Damen und Herren,",
				firstColumn("SELECT name2 FROM mirror_customer WHERE uid = 1002 UNION ALL SELECT name2 FROM mirror_prospect WHERE uid = 2001 "
						+ "UNION ALL SELECT kennzeichen FROM mirror_vehicle WHERE id = 5002 UNION ALL SELECT name FROM mirror_contact WHERE nr = 10001 "
						+ "UNION ALL SELECT betrag::text FROM mirror_invoice_header WHERE nummer = 90003 UNION ALL SELECT anrede FROM mirror_salutation_letter WHERE id = 3"));
	}

	@Test
	@Order(3)
	public void rowsWithStatusUAreExportedIntoTheDmsBeforeTheImport() throws Exception {
		// firstColumn only runs queries, so the UPDATE uses RETURNING to produce a result set.
		// Status U is what makes the next action write the row back to the DMS file.
		firstColumn("UPDATE mirror_customer SET name1 = 'Johann', status = 'U' WHERE uid = 1001 RETURNING uid");
		firstColumn("UPDATE mirror_contact SET telefon_mobil = '0171 7654321', status = 'U' WHERE ctype = 1 AND nr = 10001 RETURNING nr");
		get("updateCustomers");
		get("updateContacts");
		// The DMS file holds the edited first name, so the export ran before the import read the
		// file again.
		assertTrue(read("kunden.csv").contains(";1001;10001;MEIER;Johann;Meier;Lindenstr. 4;"));
		assertTrue(read("kkontakte.csv").contains(";10001;1;Werkstatt;Hans Meier sen.;0221 123456;;0171 7654321;19700512;"));
		// status IS NULL after the run shows that the marker was cleared and the local value was
		// kept.
		assertEquals("Johann,0171 7654321", firstColumn("SELECT name1 FROM mirror_customer WHERE status IS NULL AND uid = 1001 "
				+ "UNION ALL SELECT telefon_mobil FROM mirror_contact WHERE status IS NULL AND nr = 10001"));
	}

	@Test
	@Order(4)
	public void refreshCronJobRunsUpdateAllOnTheConfiguredSchedule() throws Exception {
		// Only prospect 2002's first name changes, with a fresh stamp, and no action is called, so
		// the new name can only come in through the cron job.
		change("interessenten.csv", "1;20240220153000;2002;502;WOLF;Tim;", "1;NOW;2002;502;WOLF;Timo;", "20240220;15300000;ADM\n", "20250101;12000000;ADM\n");
		Scheduler scheduler = context.getCronEngine().getScheduler();
		List<JobKey> jobs = new ArrayList<>();
		// Searches every job group for jobs of class RefreshCronJob, and exactly one must be
		// registered.
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			if (scheduler.getJobDetail(key).getJobClass() == RefreshCronJob.class)
				jobs.add(key);
		assertEquals(1, jobs.size());
		// refreshintervall 8: alle 3 Stunden
		assertEquals("0 0 0/3 * * ?", ((CronTrigger) scheduler.getTriggersOfJob(jobs.get(0)).get(0)).getCronExpression());
		// triggerJob fires the job once right away, apart from its cron schedule.
		scheduler.triggerJob(jobs.get(0));
		// Polls up to 150 times, 200 ms apart, for about 30 s in total, because nothing signals
		// when the job has finished.
		for (int i = 0; i < 150 && !"Timo".equals(firstColumn("SELECT name1 FROM mirror_prospect WHERE uid = 2002")); i++)
			Thread.sleep(200);
		assertEquals("Timo", firstColumn("SELECT name1 FROM mirror_prospect WHERE uid = 2002"));
	}

	@Test
	@Order(5)
	public void delpImportMarksDeletedCustomersProspectsAndVehicles() throws Exception {
		int mark = maxLog();
		LocalDateTime now = LocalDateTime.now();
		// The DELP records take date and time in the form yyyy-MM-dd;HHmmss with two zero digits
		// appended.
		String at = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd;HHmmss00"));
		// Appends three records after the kfzpfl line, for customer 1001, prospect 2002 and
		// vehicle 5001, with running numbers 2, 3 and 4.
		change("delp.csv", "kfzpfl;;\n", "kfzpfl;;\n1;NOW;1001;" + at + ";2;1/KUND/10001;kund;gel\u00f6scht;ADM;kundpfl;;\n1;NOW;2002;" + at
				+ ";3;1/INTR/502;intr;gel\u00f6scht;ADM;intrpfl;;\n1;NOW;5001;" + at + ";4;1/KFZ/5001;kfz;gel\u00f6scht;ADM;kfzpfl;;\n");
		get("updateDELP");
		// A deletion is logged as type U, the same as an update.
		assertEquals("mirror_customer1001U,mirror_prospect2002U,mirror_vehicle5001U", log(mark));
		// Vehicle 5002 is not in the file and is checked as the control, so it must stay false.
		assertEquals("true,true,true,false", firstColumn("SELECT deleted::text FROM mirror_customer WHERE uid = 1001 UNION ALL SELECT deleted::text FROM mirror_prospect WHERE uid = 2002 "
				+ "UNION ALL SELECT deleted::text FROM mirror_vehicle WHERE id = 5001 UNION ALL SELECT deleted::text FROM mirror_vehicle WHERE id = 5002"));
		// Each DELP record is stored by running number with processed_state 5.
		assertEquals("2:5,3:5,4:5", firstColumn("SELECT lfdnr || ':' || processed_state FROM mirror_delp ORDER BY lfdnr"));
	}

	@Test
	@Order(6)
	public void importErrorHaltsTheMirrorUntilRestart() throws Exception {
		int mark = maxLog();
		// Makes the creation date of vehicle 5002 unparsable.
		change("fahrzeuge.json", "\"ANLDAT\": \"12062021080000000\"", "\"ANLDAT\": \"unbekannt\"");
		get("updateVehicles");
		// The old creation date remains, so the faulty record was not imported.
		assertEquals("2021-06-12 08:00:00", firstColumn("SELECT anlage_am FROM mirror_vehicle WHERE id = 5002"));
		// Calling the engine directly exposes the exception that every later action now throws,
		// which the HTTP answer does not show.
		EngineException e = assertThrows(EngineException.class, () -> mirror.updateSalutations(false, false));
		assertEquals("Die Engine wurde wegen eines Fehlers angehalten", e.getMessage());
		// A valid customer edit with a fresh stamp, which updateAll would otherwise import.
		change("kunden.csv", "Schulze-Neu;", "Schulze-Alt;", "20250101;12000000;ADM", "20250102;12000000;ADM");
		get("updateAll");
		// No new log entries and no Alt in any name2 show that updateAll did nothing while the
		// engine was halted.
		assertEquals(mark, maxLog());
		assertFalse(firstColumn("SELECT name2 FROM mirror_customer").contains("Alt"));
	}

	@Test
	@Order(7)
	public void switchingTheMirrorOffClearsItsTables() throws Exception {
		// Copies the current base properties so that only the enabled flag changes. setConfig
		// applies it while the server keeps running.
		Properties props = new Properties();
		props.putAll(context.getServerConfig().getBaseConfig().getProperties());
		props.setProperty("db.mirrorengine.enabled", "false");
		context.setConfig(props);
		// No relation in pg_class whose name starts with mirror remains, which covers tables as
		// well as their indexes and sequences. No srv_property key starting with mirror. remains
		// either.
		assertEquals("0,0", firstColumn("SELECT count(*) FROM pg_class WHERE relname LIKE 'mirror%' UNION ALL "
				+ "SELECT count(*) FROM srv_property WHERE property_key LIKE 'mirror.%'"));
	}

	/** GET /core/dmsmirror?action=...; wartet, bis die eingereihte Aktualisierung gelaufen ist */
	private static String get(String action) throws Exception {
		// The action is only queued, so the page that comes back says nothing about its result.
		String answer = new String(new URL("http://127.0.0.1:37269/core/dmsmirror?action=" + action).openStream().readAllBytes(), ISO_8859_1);
		// The servlet and its executor are private fields read by reflection. The method waits on
		// an empty task submitted after the action, and if 60 s pass, get throws a
		// TimeoutException.
		Object servlet = field(mirror, "mirrorServlet");
		((ExecutorService) field(servlet, "executorService")).submit(() -> {
		}).get(60, TimeUnit.SECONDS);
		return answer;
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own class, not inherited ones.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Ersetzt in einer Datei des Stand-ins je Paar den Text; NOW wird die Änderungszeit (jetzt) */
	private static void change(String file, String... pairs) throws Exception {
		String s = read(file);
		for (int i = 0; i < pairs.length; i += 2) {
			// Each search text must be present, or the edit would silently do nothing and a later
			// assertion would fail with no clear cause.
			assertTrue(s.contains(pairs[i]), pairs[i]);
			// NOW is replaced in the replacement text only, formatted as yyyyMMddHHmmss and taken
			// fresh for each pair, and replace changes every occurrence.
			s = s.replace(pairs[i], pairs[i + 1].replace("NOW", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))));
		}
		// Written back as ISO-8859-1, the same encoding read uses, so characters such as the ö in
		// gelöscht survive the round trip.
		Files.writeString(path(file), s, ISO_8859_1);
	}

	private static String read(String file) throws Exception {
		return Files.readString(path(file), ISO_8859_1);
	}

	private static Path path(String file) {
		return baseDir.toPath().resolve("dms/daten/" + file);
	}

	/** erste Spalte aller Zeilen, mit Komma verbunden */
	private static String firstColumn(String sql) throws Exception {
		List<String> values = new ArrayList<>();
		try (Connection c = TestServer.connect(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next())
				values.add(rs.getString(1));
		}
		// No rows give an empty string, and a SQL NULL appears as the text null.
		return String.join(",", values);
	}

	/**
	 * Builds space-separated counts in a fixed table order, one query per table.
	 */
	private static String counts() throws Exception {
		String s = "";
		for (String t : "customer prospect contact vehicle invoice_header invoice_position salutation_address salutation_letter delp".split(" "))
			s += " " + firstColumn("SELECT count(*) FROM mirror_" + t);
		return s.trim();
	}

	private static int maxLog() throws Exception {
		// If mirror_log were empty, max(id) would come back as the text null and parseInt would
		// throw.
		return Integer.parseInt(firstColumn("SELECT max(id) FROM mirror_log"));
	}

	private static String log(int after) throws Exception {
		// Rows are built as table name, key and type, for example mirror_customer1002U, ordered by
		// log id.
		return firstColumn("SELECT table_name || table_pk || type FROM mirror_log WHERE id > " + after + " ORDER BY id");
	}
}
