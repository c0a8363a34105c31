/*
 * Declares the database access the rest of this code relies on. It covers JDBC connections with
 * helpers that close them after a commit or a rollback, per-module key/value properties, named
 * sequences and serial numbers, per-module DatabaseConfig objects, and per-service file stores.
 */
package de.bravania.shared.db;

import de.bravania.shared.db.file.DatabaseFileServer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Zugriff auf die Datenbank: Verbindungen, Properties (Tabelle srv_property), Sequenzen,
 * Konfiguration und Dateiablage.
 */
public interface Database {

	/**
	 * Liefert eine Verbindung mit autoCommit=true
	 */
	@Deprecated
	public Connection getConnection() throws SQLException;

	/**
	 * DatabaseFileServer pairs getConnection(false) with commitAndCloseResources on success and
	 * rollbackAndCloseResources in a finally block, so a transaction opened here ends through
	 * those two helpers.
	 */
	public Connection getConnection(boolean autoCommit) throws SQLException;

	/**
	 * Schliesst alle übergebenen Ressourcen (Connection, PreparedStatement, ResultSet), jede darf <code>null</code> sein
	 */
	public void closeResources(Object... resources);

	public void commitAndCloseResources(Object... resources);

	public void rollbackAndCloseResources(Object... resources);

	public String getProperty(String module, String key) throws DatabaseException;

	public String getProperty(String module, String key, String defaultValue) throws DatabaseException;

	public void setProperty(String module, String key, String value) throws DatabaseException;

	public void deleteProperty(String module, String key) throws DatabaseException;

	public Sequencer getSequencer(String name);

	public Sequencer getSequencer(String name, int startValue);

	public int getNextSerial(String name) throws DatabaseException;

	public DatabaseConfig getDatabaseConfig();

	public DatabaseConfig getDatabaseConfig(String module);

	public DatabaseFileServer getFileServer();

	public DatabaseFileServer getFileServer(String serviceName);
}
