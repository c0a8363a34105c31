/*
 * Integration test against a server that is started once for the class, with a fresh database and
 * a temporary base directory. It drives the file store through its API and then reads file_header
 * and the tag link tables over a separate JDBC connection to check what was stored.
 */
package de.bravania.shared.db.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.bravania.shared.db.file.metadata.Metadata;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Dateiablage des gestarteten Servers (getDatabaseEngine().getFileServer()).
 */
public class DatabaseFileServerTest {

	@TempDir
	static File baseDir;

	static ServerContext context;

	@BeforeAll
	static void startServer() throws Exception {
		TestServer.createDatabase();
		context = TestServer.start(baseDir);
	}

	@AfterAll
	static void stopServer() throws Exception {
		TestServer.stop();
	}

	@Test
	public void importReadTagDelete() throws Exception {
		// The text includes escaped non-ASCII characters, so the byte comparisons below also check
		// that the content survives storage and compression unchanged.
		byte[] content = "Hallo Dateiablage \u00e4\u00f6\u00fc".getBytes(StandardCharsets.UTF_8);
		File source = new File(baseDir, "hallo.txt");
		Files.write(source.toPath(), content);

		DatabaseFileServer fs = context.getDatabaseEngine().getFileServer();
		int processId = fs.getNextGlobalUniqueProcessId();
		DatabaseFile file = fs.createDatabaseFileBuilder().from(source).setMediaType("text/plain").setCompanyCode(1).enabledCompression()
				.withMetadata(fs.createMetadataBuilder().setDirection(Metadata.Direction.Incoming).withDescription("Test")
						.setProcessId(processId).addTag("JUNIT").addTag("EDMS").isTraceFile().build())
				.build();

		DatabaseFile loaded = fs.loadFile(file.getId());
		assertEquals("hallo.txt", loaded.getName());
		// The stored content is read back twice, once as a stream and once through downloadToFile,
		// and both copies must match the original bytes.
		assertArrayEquals(content, loaded.getInputStream().readAllBytes());
		File target = new File(baseDir, "zurueck.txt");
		loaded.downloadToFile(target);
		assertArrayEquals(content, Files.readAllBytes(target.toPath()));
		// The tags were added as JUNIT then EDMS, but the helper sorts by name, so the expected
		// order is EDMS, JUNIT.
		assertEquals(List.of("EDMS", "JUNIT"), tags(file.getId()));

		fs.deleteFile(file.getId());
		assertThrows(DatabaseFileException.class, () -> fs.loadFile(file.getId()));
		// Deleting the file also removes its tag links, so the helper now returns an empty list.
		assertEquals(List.of(), tags(file.getId()));
	}

	/**
	 * Dateiablagen der Services sind getrennt benannt, Prozess-IDs zählen serverweit, Löschvormerkung ohne Zeitpunkt
	 * nach db.fileserver.tracefiles-keepdays, Fehler für unbekannte Dateien und fehlende Quelle.
	 */
	@Test
	public void serviceStoresAndRules() throws Exception {
		DatabaseFileServer fs = context.getDatabaseEngine().getFileServer("M012");
		int processId = fs.getNextGlobalUniqueProcessId();
		// The process counter is shared by the M012 store and the default store, so the next id
		// from the default store is exactly one higher.
		assertEquals(processId + 1, context.getDatabaseEngine().getFileServer().getNextGlobalUniqueProcessId());

		DatabaseFile file = fs.createDatabaseFileBuilder().from("Inhalt").setName("m012.txt").build();
		// Passing a null time means the default retention applies; the check below expects it to
		// fall between 29 and 31 days from now.
		fs.markForAutoDelete(null, file.getId(), null);
		try (Connection c = TestServer.connect();
				PreparedStatement ps = c.prepareStatement("SELECT plugin, auto_delete_time FROM file_header WHERE id=?")) {
			ps.setInt(1, file.getId());
			try (ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.next());
				// The plugin column records which named store wrote the file.
				assertEquals("M012", rs.getString(1));
				LocalDateTime autoDelete = rs.getTimestamp(2).toLocalDateTime();
				assertTrue(autoDelete.isAfter(LocalDateTime.now().plusDays(29)) && autoDelete.isBefore(LocalDateTime.now().plusDays(31)));
			}
		}
		assertThrows(DatabaseFileException.class, () -> fs.deleteFile(-1));
		// A builder that has a name but no source content is rejected at build time.
		assertThrows(DatabaseFileException.class, () -> fs.createDatabaseFileBuilder().setName("leer").build());
	}

	private static List<String> tags(int fileId) throws Exception {
		List<String> tags = new ArrayList<>();
		try (Connection c = TestServer.connect();
				PreparedStatement ps = c.prepareStatement("SELECT t.name FROM file_metadata m JOIN file_metadata_tag_file_metadata l ON l.file_metadata_id=m.id"
						+ " JOIN file_metadata_tag t ON t.id=l.file_metadata_tag_id WHERE m.file_header_id=? ORDER BY t.name")) {
			ps.setInt(1, fileId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					tags.add(rs.getString(1));
			}
		}
		return tags;
	}
}
