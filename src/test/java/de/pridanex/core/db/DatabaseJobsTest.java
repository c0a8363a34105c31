/*
 * Tests the database engine of a running server: the key-value settings store, the message,
 * employee and print job DAOs, the weekly backup job, and the checking of changed connection
 * settings by setConfig. All tests share one database that is created empty once per class. Some
 * results are checked directly over a separate JDBC connection from TestServer.connect. Rows
 * inserted by a test stay in the database, and the print job check expects its row to be the only
 * one in print_job.
 */
package de.pridanex.core.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEntry.Result;
import de.pridanex.core.config.ConfigurationChangeResult;
import de.pridanex.core.cron.DefaultCronEngine;
import de.pridanex.core.db.entity.MessageDAO;
import de.pridanex.core.db.entity.MitarbeiterDAO;
import de.pridanex.core.db.entity.PrintJobDAO;
import de.bravania.shared.dto.PrintJobDto;
import de.bravania.shared.dto.message.MessageDto;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.listeners.JobListenerSupport;

/**
 * Einstellungen, DAOs, Sicherungsjob und Prüfung geänderter Verbindungseinstellungen am gestarteten Server.
 */
public class DatabaseJobsTest {

	@TempDir
	static File baseDir;

	static ServerContext context;
	static DatabaseEngine db;

	@BeforeAll
	static void startServer() throws Exception {
		TestServer.createDatabase();
		context = TestServer.start(baseDir);
		db = context.getDatabaseEngine();
	}

	@AfterAll
	static void stopServer() throws Exception {
		TestServer.stop();
	}

	/**
	 * Leaves the receive time unset, and the tests below count such a message as new. Type and
	 * title are fixed.
	 */
	private static MessageDto message(int owner, int sender, String text, long sendTime) {
		MessageDto m = new MessageDto();
		m.setOwner(owner);
		m.setSender(sender);
		m.setSenderName("Absender " + sender);
		m.setType(1);
		m.setTitle("Titel");
		m.setMessage(text);
		m.setSendTime(new Date(sendTime));
		return m;
	}

	/**
	 * Regeln des Einstellungsspeichers: Module sind getrennt, {company} wird ersetzt, fehlende Werte liefern die
	 * Vorgabe; getProperty/setProperty der Engine lesen und schreiben dieselben Einträge.
	 */
	@Test
	public void settingsRules() throws Exception {
		// 5000000000 is above the int range, so this checks that full long values are stored.
		db.getDatabaseConfig("JUNIT").setLong("size", 5000000000L);
		// With company 3, {company} in the key becomes sync[3]. The date is stored as epoch
		// milliseconds, so getProperty on sync[3] reads the string 1000.
		db.getDatabaseConfig("JUNIT").setDate(3, "sync[{company}]", new Date(1000L));
		assertEquals(5000000000L, db.getDatabaseConfig("JUNIT").getLong("size", 0L));
		// The default module does not see the JUNIT entry, so the fallback -1 comes back.
		assertEquals(-1L, db.getDatabaseConfig().getLong("size", -1L));
		assertEquals("1000", db.getProperty("JUNIT", "sync[3]"));
		// Company 4 gives the key sync[4], which was never set, so the result is null.
		assertNull(db.getDatabaseConfig("JUNIT").getDate(4, "sync[{company}]"));
		// setProperty overwrites the entry written by setLong, and the string 7 reads back as int
		// 7.
		db.setProperty("JUNIT", "size", "7");
		assertEquals(7, db.getDatabaseConfig("JUNIT").getInteger("size", 0));
		db.getDatabaseConfig("JUNIT").delete(3, "sync[{company}]");
		// After delete, getProperty with a default returns that default.
		assertEquals("weg", db.getProperty("JUNIT", "sync[3]", "weg"));
	}

	@Test
	public void messagesInsertReadMarkReceived() throws Exception {
		MessageDAO dao = db.getDaoFactory().getMessageDAO();
		int first = dao.insert(message(5, 6, "Erste", 1000000L));
		int second = dao.insert(message(5, 6, "Zweite", 2000000L));
		MessageDto answer = message(6, 5, "Antwort", 3000000L);
		answer.setReceiveTime(new Date(3500000L));
		dao.insert(answer);
		// Employee 6 only owns the answer, which already has a receive time, so nothing counts as
		// new for 6.
		assertTrue(dao.getNewMessagesForMitarbeiterId(6).isEmpty());

		List<MessageDto> news = dao.getNewMessagesForMitarbeiterId(5);
		// New messages for owner 5 come back in send order with the ids that insert returned.
		assertEquals(List.of(first, second), news.stream().map(MessageDto::getId).toList());
		assertEquals("Absender 6", news.get(0).getSenderName());
		assertEquals(new Date(1000000L), news.get(0).getSendTime());

		// Marking one message removes only that one from the new list; markAllMesssagesAsReceived
		// then marks the rest for owner 5 with one timestamp.
		dao.markMesssageAsReceived(first, new Date(4000000L));
		assertEquals(List.of(second), dao.getNewMessagesForMitarbeiterId(5).stream().map(MessageDto::getId).toList());
		dao.markAllMesssagesAsReceived(5, new Date(5000000L));
		assertTrue(dao.getNewMessagesForMitarbeiterId(5).isEmpty());

		// The history covers both directions between 5 and 6 in the date range, ordered by send
		// time, and each message keeps its own receive time.
		List<MessageDto> history = dao.getMessageHistoryByMitarbeiterIdsBetweenDates(5, 6, new Date(0L), new Date(9000000L));
		assertEquals(List.of("Erste", "Zweite", "Antwort"), history.stream().map(MessageDto::getMessage).toList());
		assertEquals(new Date(4000000L), history.get(0).getReceiveTime());
		assertEquals(new Date(5000000L), history.get(1).getReceiveTime());
		assertEquals(new Date(3500000L), history.get(2).getReceiveTime());
		// Die neuesten zwei, älteste zuerst
		assertEquals(List.of("Zweite", "Antwort"), dao.getMessageLogByMitarbeiterId(5, 2, 0).stream().map(MessageDto::getMessage).toList());

		// Pflichtangabe fehlt
		assertThrows(RuntimeException.class, () -> dao.insert(message(5, 6, "", 1L)));
	}

	@Test
	public void employeesByIdAndLoginShort() throws Exception {
		// The rows are inserted with plain SQL. Company 1 has two rows with login short MM, one of
		// them invalid, and company 2 has a third.
		sql("INSERT INTO mitarbeiter (id, company_code, personnel_number, full_name, login_user_short, valid) VALUES "
				+ "(11, 1, 4711, 'Max Alt', 'MM', FALSE), (12, 1, 4712, 'Max Muster', 'MM', TRUE), (13, 2, 4713, 'Mia Muster', 'MM', TRUE)");
		MitarbeiterDAO dao = db.getDaoFactory().getMitarbeiterDAO();
		// The lookup by id also returns a row whose valid flag is false.
		assertEquals("Max Alt", dao.getMitarbeiterById(11).getFullName());
		// In company 1 only the valid MM row is returned, which has personnel number 4712.
		assertEquals(4712, dao.getMitarbeiterByLoginShort(1, "MM").getPersonnelNumber());
		// The same short name in company 2 resolves to that company's own row.
		assertEquals(13, dao.getMitarbeiterByLoginShort(2, "MM").getId());
		assertNull(dao.getMitarbeiterByLoginShort(1, "XX"));
		assertNull(dao.getMitarbeiterById(99));
	}

	@Test
	public void printJobSaveInsertsThenUpdates() throws Exception {
		PrintJobDAO dao = db.getDaoFactory().getPrintJobDAO();
		PrintJobDto job = new PrintJobDto();
		job.setFirma(1);
		job.setPrintVariation(PrintJobDto.PrintVariation.PDF);
		job.setPostProcessing(PrintJobDto.PostProcessing.NONE);
		job.setPrinterName("PDF-Drucker");
		job.setDocumentType(PrintJobDto.DocumentType.INVOICE);
		job.setDocumentPart(PrintJobDto.DocumentPart.COPY);
		job.setCobolParams("RE 4711");
		job.setStatus(PrintJobDto.Status.NEW);
		job.setActive(true);
		job.setCreateTime(LocalDateTime.of(2024, 5, 1, 8, 0));
		job.setChangeTime(LocalDateTime.of(2024, 5, 1, 8, 0));
		// The first save inserts the row and writes the generated id back into the DTO.
		dao.save(job);
		assertTrue(job.getId() > 0);

		job.setStatus(PrintJobDto.Status.DONE);
		job.setSuccess(true);
		// With the id set, the second save updates the same row, and the query below must find
		// exactly one row.
		dao.save(job);
		try (Connection c = TestServer.connect(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT id, status, success, document_part, printer_name FROM print_job")) {
			assertTrue(rs.next());
			assertEquals(job.getId(), rs.getInt(1));
			// The stored form expected here is status 3 for DONE and document part K for COPY.
			assertEquals(3, rs.getInt(2));
			assertTrue(rs.getBoolean(3));
			assertEquals("K", rs.getString(4));
			assertEquals("PDF-Drucker", rs.getString(5));
			assertFalse(rs.next());
		}

		// Pflichtangabe fehlt
		job.setPrinterName("");
		// The DTO still has its id, so this update with an empty printer name fails with an
		// SQLException.
		assertThrows(SQLException.class, () -> dao.save(job));
	}

	@Test
	public void weeklyBackupJobIsRegisteredAndDoesNothingOffWindows() throws Exception {
		// Reads the private weeklyJobs field of DefaultCronEngine by reflection, so renaming that
		// field breaks this test.
		Field weeklyJobs = DefaultCronEngine.class.getDeclaredField("weeklyJobs");
		weeklyJobs.setAccessible(true);
		assertTrue(((List<?>) weeklyJobs.get(context.getCronEngine())).stream().anyMatch(job -> job instanceof DatabaseBackupJob));

		// Den Wochen-Trigger sofort auslösen
		CountDownLatch done = new CountDownLatch(1);
		JobExecutionException[] failure = new JobExecutionException[1];
		Scheduler scheduler = context.getCronEngine().getScheduler();
		// The listener only matches job weeklyJobs in group cron. It stores the job's exception,
		// which stays null if the job did not throw, and opens the latch.
		scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
			@Override
			public String getName() {
				return "junit";
			}

			@Override
			public void jobWasExecuted(JobExecutionContext ctx, JobExecutionException e) {
				failure[0] = e;
				done.countDown();
			}
		}, KeyMatcher.keyEquals(new JobKey("weeklyJobs", "cron")));
		TriggerKey weekly = new TriggerKey("weeklyTrigger", "cron");
		// The listener is registered before the trigger is replaced, so the run started here
		// cannot finish unobserved.
		scheduler.rescheduleJob(weekly, TriggerBuilder.newTrigger().withIdentity(weekly).forJob("weeklyJobs", "cron").startNow().build());
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertNull(failure[0]);
		// After the run there is no databasebackups folder under the core work path, and the
		// database still answers.
		assertFalse(new File(context.getServerProperties().getCoreWorkPath(), "databasebackups").exists());
		assertTrue(db.isDatabaseAvailable());
	}

	private static ConfigurationChangeEntry entry(ConfigurationChangeResult result, String key) {
		// Returns the first entry for the key. get throws NoSuchElementException when setConfig
		// reported no entry for it.
		return result.getConfigurationTestEntries().stream().filter(e -> key.equals(e.getKey())).findFirst().get();
	}

	@Test
	public void changedConnectionSettingsAreTested() throws Exception {
		Properties props = new Properties();
		props.putAll(context.getServerConfig().getBaseConfig().getProperties());
		props.setProperty("db.base-path", "DISABLED");

		// falscher Port: Fehler aus der Testverbindung, keine Übernahme
		props.setProperty("db.port", "1");
		// Port 1 makes the test connection fail. The error is reported on db.enabled, and the
		// running configuration keeps port 5432.
		ConfigurationChangeResult result = context.setConfig(props);
		assertTrue(result.isError());
		assertEquals(Result.Error, entry(result, "db.enabled").getResult());
		assertTrue(entry(result, "db.enabled").getMessage().startsWith("Fehler bei der \u00dcberpr\u00fcfung der Datenbankeinstellungen"), entry(result, "db.enabled").getMessage());
		assertEquals(5432, context.getServerConfig().getInteger("db.port"));

		// zurück auf die eingebaute Datenbank: abgelehnt
		props.setProperty("db.port", "5432");
		// Turning the external database off is refused; the key is set back to true afterwards, so
		// the next attempt changes only db.database.
		props.setProperty("db.enabled", "false");
		result = context.setConfig(props);
		assertEquals("Eine R\u00fcckf\u00fchrung auf die Interne-DB wird nicht unterst\u00fctzt", entry(result, "db.enabled").getMessage());
		props.setProperty("db.enabled", "true");

		// andere, vorhandene Datenbank: die Testverbindung klappt, die db.*-Schlüssel verlangen einen Neustart
		props.setProperty("db.database", "postgres");
		result = context.setConfig(props);
		assertEquals(Result.RestartRequired, entry(result, "db.enabled").getResult());
		assertEquals(Result.RestartRequired, entry(result, "db.database").getResult());
		// No db.* entry may report an error or any other result: each is Ok or RestartRequired.
		assertTrue(result.getConfigurationTestEntries().stream().filter(e -> e.getKey().startsWith("db."))
				.allMatch(e -> e.getResult() == Result.Ok || e.getResult() == Result.RestartRequired));
	}

	/**
	 * Runs one statement on its own connection, which try-with-resources closes afterwards.
	 */
	private static void sql(String sql) throws Exception {
		try (Connection c = TestServer.connect(); Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}
}
