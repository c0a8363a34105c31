/*
 * Stores, loads and deletes the files of one plugin name across the file tables, taking its
 * Database and trace-file retention from the shared DatabaseFileContext. New files come from
 * DatabaseFileBuilder.build, which calls insertFile. insertFile writes a file_data row, then a
 * file_header row that points at it twice, then optional metadata and tag links, all in one
 * transaction. Changes of several statements use a connection with autoCommit off, commit on
 * success and call rollbackAndCloseResources in finally.
 */
package de.bravania.shared.db.file;

import de.bravania.shared.db.Database;
import de.bravania.shared.db.DatabaseException;
import de.bravania.shared.db.file.metadata.Metadata;
import de.bravania.shared.db.file.metadata.MetadataBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Dateiablage eines Services in den Tabellen file_data, file_header (plugin = Service), file_metadata,
 * file_metadata_tag und file_metadata_tag_file_metadata.
 */
public class DatabaseFileServer {

	/**
	 * The sequence name passed to Database.getNextSerial is the same for every instance regardless
	 * of plugin, which makes process IDs server-wide.
	 */
	private static final String PROCESS_ID_SEQUENCE = "fileserver.process-id";

	private final DatabaseFileContext context;
	private final String plugin;

	DatabaseFileServer(DatabaseFileContext context, String plugin) {
		this.context = context;
		this.plugin = plugin;
	}

	public DatabaseFileBuilder createDatabaseFileBuilder() {
		return new DatabaseFileBuilder(this);
	}

	public MetadataBuilder createMetadataBuilder() {
		return new MetadataBuilder();
	}

	public int getTracefilesKeepDays() {
		return context.getTracefilesKeepDays();
	}

	/**
	 * Liefert eine neue, serverweit eindeutige Prozess-ID zur Verknüpfung zusammengehöriger Dateien
	 */
	public int getNextGlobalUniqueProcessId() throws DatabaseFileException {
		try {
			return context.getDatabase().getNextSerial(PROCESS_ID_SEQUENCE);
		} catch (DatabaseException e) {
			throw new DatabaseFileException("Es konnte keine neue Prozess-ID vergeben werden", e);
		}
	}

	/**
	 * Lädt die aktuelle Version der Datei
	 */
	public DatabaseFile loadFile(int id) throws DatabaseFileException {
		Database db = context.getDatabase();
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			c = db.getConnection(true);
			// Follows file_data_id rather than create_file_data_id; after insertFile both point at
			// the same row.
			ps = c.prepareStatement("SELECT d.name, d.data, h.enable_compression FROM file_header h JOIN file_data d ON d.id=h.file_data_id WHERE h.id=?");
			ps.setInt(1, id);
			rs = ps.executeQuery();
			if (!rs.next()) {
				throw new DatabaseFileException("Die Datei mit der ID " + id + " existiert nicht");
			}
			byte[] data = rs.getBytes(2);
			// The enable_compression flag decides whether the bytes are gunzipped, so the flag
			// must match the stored form; the returned file holds uncompressed data.
			if (rs.getBoolean(3)) {
				try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
					data = in.readAllBytes();
				}
			}
			return new DatabaseFile(id, rs.getString(1), data);
		} catch (SQLException | IOException e) {
			throw new DatabaseFileException("Die Datei mit der ID " + id + " konnte nicht geladen werden", e);
		} finally {
			db.closeResources(rs, ps, c);
		}
	}

	/**
	 * Löscht die Datei samt Metadaten und Dateninhalt
	 */
	public void deleteFile(int id) throws DatabaseFileException {
		Database db = context.getDatabase();
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// With autoCommit off the four deletes form one transaction, so a failure leaves the
			// file intact through the rollback in finally.
			c = db.getConnection(false);
			ps = c.prepareStatement("SELECT file_data_id, create_file_data_id FROM file_header WHERE id=?");
			ps.setInt(1, id);
			rs = ps.executeQuery();
			if (!rs.next()) {
				throw new DatabaseFileException("Die Datei mit der ID " + id + " existiert nicht");
			}
			int dataId = rs.getInt(1);
			int createDataId = rs.getInt(2);
			rs.close();
			ps.close();
			// Children are deleted before their parents: tag links, then metadata, then the
			// header, then the data rows it referenced.
			execute(c, "DELETE FROM file_metadata_tag_file_metadata WHERE file_metadata_id IN (SELECT id FROM file_metadata WHERE file_header_id=?)", id);
			execute(c, "DELETE FROM file_metadata WHERE file_header_id=?", id);
			execute(c, "DELETE FROM file_header WHERE id=?", id);
			// Removes both the current and the creation data rows; after insertFile they share one
			// id, and the OR then matches a single row.
			execute(c, "DELETE FROM file_data WHERE id=? OR id=?", dataId, createDataId);
			db.commitAndCloseResources(rs, ps, c);
		} catch (SQLException e) {
			throw new DatabaseFileException("Die Datei mit der ID " + id + " konnte nicht gel\u00f6scht werden", e);
		} finally {
			db.rollbackAndCloseResources(rs, ps, c);
		}
	}

	/**
	 * Setzt den Zeitpunkt zum automatischen Löschen der Dateien
	 *
	 * @param autoDeleteTime der Zeitpunkt; bei <code>null</code> in {@link #getTracefilesKeepDays()} Tagen
	 * @param ids die IDs der Dateien, <code>null</code>-Werte werden übergangen
	 */
	public void markForAutoDelete(LocalDateTime autoDeleteTime, Integer... ids) throws DatabaseFileException {
		if (autoDeleteTime == null) {
			// With 30 keep days, a null time given at noon becomes noon 30 days later, and that
			// one time is applied to every id.
			autoDeleteTime = LocalDateTime.now().plusDays(getTracefilesKeepDays());
		}
		Database db = context.getDatabase();
		Connection c = null;
		PreparedStatement ps = null;
		try {
			// Auto-commit is on, so ids updated before a failing one stay updated.
			c = db.getConnection(true);
			ps = c.prepareStatement("UPDATE file_header SET auto_delete_time=? WHERE id=?");
			for (Integer id : ids) {
				// Null ids are skipped, and an id with no header row updates nothing without
				// error.
				if (id != null) {
					ps.setTimestamp(1, Timestamp.valueOf(autoDeleteTime));
					ps.setInt(2, id);
					ps.executeUpdate();
				}
			}
		} catch (SQLException e) {
			throw new DatabaseFileException("Die Dateien konnten nicht zum L\u00f6schen vorgemerkt werden", e);
		} finally {
			db.closeResources(ps, c);
		}
	}

	/**
	 * Speichert die Datei des Builders in einer Transaktion
	 */
	DatabaseFile insertFile(DatabaseFileBuilder b, byte[] data) throws DatabaseFileException {
		Database db = context.getDatabase();
		Connection c = null;
		PreparedStatement ps = null;
		Timestamp now = new Timestamp(System.currentTimeMillis());
		try {
			// data stays the uncompressed input: its length goes into file_data.length and into
			// the returned DatabaseFile, while only stored is written.
			byte[] stored = data;
			if (b.compression) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Closing the GZIP stream in try-with-resources writes its trailer, so out is read
				// only after the block.
				try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
					gz.write(data);
				}
				stored = out.toByteArray();
			}
			c = db.getConnection(false);

			ps = c.prepareStatement("INSERT INTO file_data (data, length, name, media_type, file_time, change_time, change_by) VALUES (?,?,?,?,?,?,?)", new String[] { "id" });
			ps.setBytes(1, stored);
			ps.setLong(2, data.length);
			ps.setString(3, b.name);
			// A missing media type is stored as application/octet-stream, and a missing creation
			// time as the insert time.
			ps.setString(4, b.mediaType != null ? b.mediaType : "application/octet-stream");
			ps.setTimestamp(5, b.fileCreationTime != null ? Timestamp.valueOf(b.fileCreationTime) : now);
			ps.setTimestamp(6, now);
			// setObject with Types.INTEGER binds SQL NULL when createBy or companyCode was never
			// set.
			ps.setObject(7, b.createBy, Types.INTEGER);
			int dataId = insert(ps);

			ps = c.prepareStatement("INSERT INTO file_header (plugin, company_code, file_data_id, create_file_data_id, create_time, create_by, enable_compression, enable_version_control, auto_delete_time) VALUES (?,?,?,?,?,?,?,?,?)", new String[] { "id" });
			ps.setString(1, plugin);
			ps.setObject(2, b.companyCode, Types.INTEGER);
			ps.setInt(3, dataId);
			ps.setInt(4, dataId);
			ps.setTimestamp(5, now);
			ps.setObject(6, b.createBy, Types.INTEGER);
			ps.setBoolean(7, b.compression);
			ps.setBoolean(8, b.versionControl);
			ps.setTimestamp(9, b.autoDeleteTime != null ? Timestamp.valueOf(b.autoDeleteTime) : null);
			int headerId = insert(ps);

			Metadata m = b.metadata;
			if (m != null) {
				ps = c.prepareStatement("INSERT INTO file_metadata (file_header_id, file_reference, direction, process_id, trace_file, archive_file, error_file, description) VALUES (?,?,?,?,?,?,?,?)", new String[] { "id" });
				ps.setInt(1, headerId);
				ps.setString(2, m.getReference());
				// Direction is stored as ordinal plus one, so the first enum constant becomes 1
				// and SQL NULL means no direction; reordering the enum changes what stored values
				// mean.
				ps.setObject(3, m.getDirection() != null ? m.getDirection().ordinal() + 1 : null, Types.INTEGER);
				ps.setObject(4, m.getProcessId(), Types.INTEGER);
				ps.setBoolean(5, m.isTraceFile());
				ps.setBoolean(6, m.isArchiveFile());
				ps.setBoolean(7, m.isErrorFile());
				ps.setString(8, m.getDescription());
				int metadataId = insert(ps);
				for (String tag : m.getTags()) {
					// Each tag is resolved or created on the same connection, so new tag rows are
					// part of this transaction too.
					execute(c, "INSERT INTO file_metadata_tag_file_metadata (file_metadata_id, file_metadata_tag_id) VALUES (?,?)", metadataId, tagId(c, tag));
				}
			}
			db.commitAndCloseResources(ps, c);
			// Returns the header id, which is the id that loadFile, deleteFile and
			// markForAutoDelete expect.
			return new DatabaseFile(headerId, b.name, data);
		} catch (SQLException | IOException e) {
			throw new DatabaseFileException("Die Datei '" + b.name + "' konnte nicht gespeichert werden", e);
		} finally {
			db.rollbackAndCloseResources(ps, c);
		}
	}

	private int tagId(Connection c, String tag) throws SQLException {
		// Looks the tag up by exact name first and inserts it only when it is absent, so an
		// existing tag is reused.
		try (PreparedStatement ps = c.prepareStatement("SELECT id FROM file_metadata_tag WHERE name=?")) {
			ps.setString(1, tag);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					return rs.getInt(1);
				}
			}
		}
		PreparedStatement ps = c.prepareStatement("INSERT INTO file_metadata_tag (name) VALUES (?)", new String[] { "id" });
		ps.setString(1, tag);
		return insert(ps);
	}

	/** Führt das INSERT aus, schliesst das Statement und liefert die erzeugte ID */
	private static int insert(PreparedStatement ps) throws SQLException {
		try {
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				return rs.getInt(1);
			}
		} finally {
			// Closing here lets insertFile reassign ps to the next statement without leaving the
			// previous one open.
			ps.close();
		}
	}

	private static void execute(Connection c, String sql, int... params) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setInt(i + 1, params[i]);
			}
			ps.executeUpdate();
		}
	}
}
