/*
 * Starts the server twice on one base directory and checks what the database engine keeps between
 * starts. Each test creates the database, starts the server, asserts and writes data through the
 * engine or through raw SQL, and stops the server in a finally block. It then starts again on the
 * same directory without recreating the database and checks that tables, rows, settings and
 * counters are still there. The tables and sql helpers open their own JDBC connections, so they
 * see the database independently of the engine.
 */
package de.pridanex.core.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.engine.EngineState;
import de.bravania.shared.db.DatabaseConfig;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Datenbank-Engine legt beim ersten Start die Systemtabellen an und lässt sie bei jedem weiteren
 * Start samt Inhalt stehen.
 */
public class DatabaseStartTest {

	/**
	 * JUnit gives each test method a fresh temporary directory, and both starts within one method
	 * share it.
	 */
	@TempDir
	File baseDir;

	@Test
	public void firstStartCreatesCoreTablesSecondStartKeepsThem() throws Exception {
		// createDatabase is called only before the first start, so the second start finds whatever
		// tables and rows the first start left.
		TestServer.createDatabase();
		ServerContext context = TestServer.start(baseDir);
		try {
			assertEquals(EngineState.STARTED, context.getDatabaseEngine().getEngineState());
			assertEquals(28, context.getDatabaseEngine().getTablesVersion());
			assertTrue(tables().containsAll(List.of("srv_property", "clt_property", "message", "mitarbeiter", "print_job", "file_data",
					"file_header", "file_metadata", "file_metadata_tag", "file_metadata_tag_file_metadata", "file_status_codes",
					"sms_preset_group", "sms_preset_entry")));
			// The row is written with plain SQL, not through the DAO, so reading id 1 after the
			// restart shows that the row survived and that the DAO reads what SQL wrote.
			sql("INSERT INTO mitarbeiter (id, company_code, full_name) VALUES (1, 1, 'Erika Muster')");
		} finally {
			TestServer.stop();
		}

		// This start uses the same base directory and skips createDatabase, so the engine must
		// accept its existing tables at version 28.
		context = TestServer.start(baseDir);
		try {
			assertEquals(EngineState.STARTED, context.getDatabaseEngine().getEngineState());
			assertEquals(28, context.getDatabaseEngine().getTablesVersion());
			assertEquals("Erika Muster", context.getDatabaseEngine().getDaoFactory().getMitarbeiterDAO().getMitarbeiterById(1).getFullName());
		} finally {
			TestServer.stop();
		}
	}

	@Test
	public void settingsSurviveRestartAndSequencesCountUp() throws Exception {
		TestServer.createDatabase();
		// A fixed millisecond value lets the date read back after the restart be compared with
		// equals.
		Date lastSync = new Date(1700000000000L);
		ServerContext context = TestServer.start(baseDir);
		try {
			DatabaseEngine db = context.getDatabaseEngine();
			DatabaseConfig config = db.getDatabaseConfig();
			config.setString("junit.text", "Hallo");
			config.setInteger("junit.count", 7);
			// The same key is set twice and 8 is expected after the restart, so the second write
			// replaces the first.
			config.setInteger("junit.count", 8);
			// The config is scoped by M012 and takes a numeric argument and a key with a {company}
			// placeholder; reading it back needs the same three inputs.
			db.getDatabaseConfig("M012").setDate(3, "last-sync[{company}]", lastSync);
			// A sequencer with start value 10 returns 10 first. A second sequencer fetched for the
			// same name returns 11, so the counter is tied to the name junit.
			assertEquals(10, db.getSequencer("junit", 10).nextSequence());
			assertEquals(11, db.getSequencer("junit", 10).nextSequence());
		} finally {
			TestServer.stop();
		}

		context = TestServer.start(baseDir);
		try {
			DatabaseEngine db = context.getDatabaseEngine();
			assertEquals("Hallo", db.getDatabaseConfig().getString("junit.text"));
			assertEquals(8, db.getDatabaseConfig().getInteger("junit.count", 0));
			assertEquals(lastSync, db.getDatabaseConfig("M012").getDate(3, "last-sync[{company}]"));
			// After the restart the count goes on at 12, and getNextSerial for the same name gives
			// 13, so both calls draw on one stored counter.
			assertEquals(12, db.getSequencer("junit", 10).nextSequence());
			assertEquals(13, db.getNextSerial("junit"));
		} finally {
			TestServer.stop();
		}
	}

	/**
	 * srv_property ohne db_version: die Engine fällt aus, der Server läuft ohne sie weiter.
	 */
	@Test
	public void tablesWithoutVersionStopTheEngine() throws Exception {
		TestServer.createDatabase();
		// srv_property is created by hand before the first start and has no version row, so the
		// engine finds the table but no version in it.
		sql("CREATE TABLE srv_property (plugin VARCHAR NOT NULL DEFAULT '', property_key VARCHAR NOT NULL, property_value TEXT, lastchange TIMESTAMP, PRIMARY KEY (plugin, property_key))");
		ServerContext context = TestServer.start(baseDir);
		try {
			assertFalse(context.getDatabaseEngine().isDatabaseAvailable());
			// The cron engine reaching STARTED shows that the server keeps running without the
			// database engine.
			assertEquals(EngineState.STARTED, context.getCronEngine().getEngineState());
			// The missing message table shows that the engine did not go on to create its tables
			// next to the unversioned one.
			assertFalse(tables().contains("message"));
		} finally {
			TestServer.stop();
		}
	}

	/**
	 * Reads table names from information_schema for the public schema only, on a separate
	 * connection.
	 */
	private static List<String> tables() throws Exception {
		List<String> tables = new ArrayList<>();
		try (Connection c = TestServer.connect(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT table_name FROM information_schema.tables WHERE table_schema = 'public'")) {
			while (rs.next())
				tables.add(rs.getString(1));
		}
		return tables;
	}

	/**
	 * Runs a single statement on its own connection, which try-with-resources closes.
	 */
	private static void sql(String sql) throws Exception {
		try (Connection c = TestServer.connect(); Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}
}
