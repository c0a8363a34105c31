package de.bravania.shared.db.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.bravania.shared.db.Database;
import de.bravania.shared.db.DatabaseConfig;
import de.bravania.shared.db.Sequencer;
import de.bravania.shared.db.file.metadata.Metadata;
import de.bravania.shared.db.impl.DefaultSequencer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Dateiablage, DatabaseConfig und Sequencer gegen eine Wegwerf-Datenbank im lokalen PostgreSQL.
 */
class DatabaseFileServerTest {

	private static final String URL = "jdbc:postgresql://127.0.0.1:5432/";

	/** Nur falls /res/sql/tables/postgresql/setup.sql (noch) nicht im Classpath liegt */
	private static final String MINIMAL_DDL = "CREATE TABLE srv_property (plugin varchar(100) NOT NULL DEFAULT '', property_key varchar(255) NOT NULL, property_value text, lastchange timestamp, PRIMARY KEY (plugin, property_key));"
			+ "CREATE TABLE file_data (id serial PRIMARY KEY, data bytea, length bigint, name varchar(255), media_type varchar(255), previous_id int, file_time timestamp, change_time timestamp, change_by int);"
			+ "CREATE TABLE file_header (id serial PRIMARY KEY, plugin varchar(100), company_code int, file_data_id int REFERENCES file_data(id), create_file_data_id int REFERENCES file_data(id), create_time timestamp, create_by int, enable_compression boolean, enable_version_control boolean, auto_delete_time timestamp);"
			+ "CREATE TABLE file_metadata (id serial PRIMARY KEY, file_header_id int REFERENCES file_header(id), file_reference varchar(255), direction int, process_id int, trace_file boolean, archive_file boolean, error_file boolean, description text);"
			+ "CREATE TABLE file_metadata_tag (id serial PRIMARY KEY, name varchar(255));"
			+ "CREATE TABLE file_metadata_tag_file_metadata (file_metadata_id int REFERENCES file_metadata(id), file_metadata_tag_id int REFERENCES file_metadata_tag(id));";

	private static final String dbName = "dbshared_test_" + System.currentTimeMillis();
	private static final TestDatabase database = new TestDatabase();

	@BeforeAll
	static void createDatabase() throws Exception {
		try (Connection c = DriverManager.getConnection(URL + "postgres", "postgres", ""); Statement st = c.createStatement()) {
			st.execute("CREATE DATABASE " + dbName);
		}
		String sql = MINIMAL_DDL;
		try (InputStream in = DatabaseFileServerTest.class.getResourceAsStream("/res/sql/tables/postgresql/setup.sql")) {
			if (in != null) {
				sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		try (Connection c = database.getConnection(true); Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}

	@AfterAll
	static void dropDatabase() throws SQLException {
		try (Connection c = DriverManager.getConnection(URL + "postgres", "postgres", ""); Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + dbName + " WITH (FORCE)");
		}
	}

	@Test
	void fileImportReadTagDelete() throws Exception {
		DatabaseFileServer fs = database.getFileServer("JUNIT");
		byte[] content = "Hallo Dateiablage \u00e4\u00f6\u00fc".getBytes(StandardCharsets.UTF_8);
		int processId = fs.getNextGlobalUniqueProcessId();
		DatabaseFile file = fs.createDatabaseFileBuilder().from(content).setName("hallo.txt").setMediaType("text/plain")
				.setCompanyCode(1).enabledCompression()
				.withMetadata(fs.createMetadataBuilder().setDirection(Metadata.Direction.Incoming).withDescription("Test")
						.setProcessId(processId).addTag("JUNIT").isTraceFile().build())
				.build();

		DatabaseFile loaded = database.getFileServer().loadFile(file.getId());
		assertEquals("hallo.txt", loaded.getName());
		assertArrayEquals(content, loaded.getInputStream().readAllBytes());

		try (Connection c = database.getConnection(true);
				PreparedStatement ps = c.prepareStatement("SELECT t.name, m.direction, m.process_id, h.plugin FROM file_header h JOIN file_metadata m ON m.file_header_id=h.id"
						+ " JOIN file_metadata_tag_file_metadata l ON l.file_metadata_id=m.id JOIN file_metadata_tag t ON t.id=l.file_metadata_tag_id WHERE h.id=?")) {
			ps.setInt(1, file.getId());
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				assertEquals("JUNIT", rs.getString(1));
				assertEquals(2, rs.getInt(2));
				assertEquals(processId, rs.getInt(3));
				assertEquals("JUNIT", rs.getString(4));
			}
		}

		fs.deleteFile(file.getId());
		assertThrows(DatabaseFileException.class, () -> fs.loadFile(file.getId()));
	}

	@Test
	void configAndSequencer() {
		Date date = new Date(1700000000000L);
		new DatabaseConfig(database, "JUNIT").setDate(3, "last-sync[{company}]", date);
		new DatabaseConfig(database, "JUNIT").setInteger("count", 7);
		new DatabaseConfig(database, "JUNIT").setInteger("count", 8);
		DatabaseConfig config = new DatabaseConfig(database, "JUNIT");
		assertEquals(date, config.getDate(3, "last-sync[{company}]"));
		assertEquals(8, config.getInteger("count", 0));
		assertEquals(5L, config.getLong("missing", 5L));
		config.delete(3, "last-sync[{company}]");
		assertEquals(null, config.getDate(3, "last-sync[{company}]"));

		Sequencer sequencer = new DefaultSequencer(database, "junit", 10);
		assertEquals(10, sequencer.nextSequence());
		assertEquals(11, sequencer.nextSequence());
		assertEquals(12, new DefaultSequencer(database, "junit", 10).nextSequence());
	}

	/** Database mit direkten JDBC-Verbindungen zur Wegwerf-Datenbank */
	private static class TestDatabase implements Database {

		private final DatabaseFileContext fileContext = new DatabaseFileContext(this);

		@Override
		@Deprecated
		public Connection getConnection() throws SQLException {
			return getConnection(true);
		}

		@Override
		public Connection getConnection(boolean autoCommit) throws SQLException {
			Connection c = DriverManager.getConnection(URL + dbName, "postgres", "");
			c.setAutoCommit(autoCommit);
			return c;
		}

		@Override
		public void closeResources(Object... resources) {
			close(0, resources);
		}

		@Override
		public void commitAndCloseResources(Object... resources) {
			close(1, resources);
		}

		@Override
		public void rollbackAndCloseResources(Object... resources) {
			close(2, resources);
		}

		private void close(int mode, Object... resources) {
			for (Object o : resources) {
				try {
					if (o instanceof Connection && !((Connection) o).isClosed()) {
						Connection c = (Connection) o;
						if (mode == 1) {
							c.commit();
						} else if (mode == 2) {
							c.rollback();
						}
						c.close();
					} else if (o instanceof AutoCloseable) {
						((AutoCloseable) o).close();
					}
				} catch (Exception e) {
				}
			}
		}

		@Override
		public String getProperty(String module, String key) {
			return getDatabaseConfig(module).getString(key);
		}

		@Override
		public String getProperty(String module, String key, String defaultValue) {
			String value = getProperty(module, key);
			return value == null ? defaultValue : value;
		}

		@Override
		public void setProperty(String module, String key, String value) {
			getDatabaseConfig(module).setString(key, value);
		}

		@Override
		public void deleteProperty(String module, String key) {
			getDatabaseConfig(module).delete(0, key);
		}

		@Override
		public Sequencer getSequencer(String name) {
			return new DefaultSequencer(this, name);
		}

		@Override
		public Sequencer getSequencer(String name, int startValue) {
			return new DefaultSequencer(this, name, startValue);
		}

		@Override
		public int getNextSerial(String name) {
			return getSequencer(name).nextSequence();
		}

		@Override
		public DatabaseConfig getDatabaseConfig() {
			return getDatabaseConfig("");
		}

		@Override
		public DatabaseConfig getDatabaseConfig(String module) {
			return new DatabaseConfig(this, module);
		}

		@Override
		public DatabaseFileServer getFileServer() {
			return getFileServer("");
		}

		@Override
		public DatabaseFileServer getFileServer(String serviceName) {
			return fileContext.getFileServer(serviceName);
		}
	}
}
