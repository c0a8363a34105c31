package de.pridanex.core.db;

import de.pridanex.api.db.DatabaseDialect;
import de.pridanex.core.db.dmsmirror.DMSMirrorEngine;
import de.pridanex.core.db.entity.DAOFactory;
import de.pridanex.core.engine.ServerEngine;
import de.bravania.shared.db.Database;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.json.JSONException;

/**
 * Datenbank Engine Interface.
 * <p>
 * Für Verbindungen zu Datenbanken muss dieses interface verwendet werden um
 * {@link Connection}s zu bekommen.
 * </p>
 */
public interface DatabaseEngine extends ServerEngine, Database {

	/**
	 * Fügt Klassen hinzu, die von Hibernate verwendet werden sollen
	 */
	public void addHibernateAnnotatedClass(Class<?> annotatedClass);

	/**
	 * Fügt Klassen hinzu, die von Hibernate verwendet werden sollen
	 */
	public void addHibernateAnnotatedClasses(Class<?>[] annotatedClasses);

	/**
	 * Liefert eine Hibernate-Session
	 */
	public Session getHibernateSession();

	/**
	 * Liefert eine Hibernate-Stateless-Session
	 */
	public StatelessSession getHibernateStatelessSession();

	/**
	 * Liefert true, wenn eine Datenbankverbindung existiert
	 */
	public boolean isDatabaseAvailable();

	/**
	 * Liefert true, wenn eine Verbindung zum PridaNex existiert
	 */
	public boolean isDMSMirrorServerAvailable();

	/**
	 * Liefert den verwendeten Datenbank-Dialekt
	 */
	public DatabaseDialect getDatabaseDialect();

	/**
	 * Schliesst alle übergebenen Datenbank-Ressourcen. Dabei kann jedes Objekt <code>null</code> sein!
	 *
	 * @param conn  ggf. die Verbindung
	 * @param stmnt ggf. der Statement
	 * @param set   ggf. das ResultSet
	 */
	public void closeDatabaseRessources(Connection conn, PreparedStatement stmnt, ResultSet set);

	/**
	 * Führt ein commit aus und schliesst alle Datenbank-Ressourcen. Dabei kann jedes Objekt <code>null</code> sein!
	 *
	 * @param autocommit true, wenn automatisch ein commit gemacht werden soll
	 * @param resources  0..n Ressourcen, also Connections, Statements
	 */
	public void commitAndCloseResourcesAutocommit(boolean autocommit, Object... resources);

	/**
	 * Führt ein rollback aus und schliesst alle Datenbank-Ressourcen. Dabei kann jedes Objekt <code>null</code> sein!
	 *
	 * @param autocommit true, wenn automatisch ein commit gemacht werden soll
	 * @param resources  0..n Ressourcen, also Connections, Statements
	 */
	public void rollbackAndCloseResourcesAutocommit(boolean autocommit, Object... resources);

	/**
	 * Liefert das mit dem Modulsystem kompatible {@link DatabaseJSONObject}. Änderungen an diesem Objekt werden beim
	 * speichern selbständig synchronisiert.
	 *
	 * @param module      das Modul
	 *
	 * @return das JSONObject
	 *
	 * @throws JSONException im Fehlerfall
	 */
	public DatabaseJSONObject getDatabaseDatabaseJSONObject(String module) throws JSONException;

	/**
	 * Liefert das mit dem Modulsystem kompatible {@link DatabaseJSONObject}. Änderungen an diesem Objekt werden beim
	 * speichern selbständig synchronisiert.
	 *
	 * @param module      das Modul
	 * @param propertyKey der Property-Key
	 *
	 * @return das JSONObject
	 *
	 * @throws JSONException im Fehlerfall
	 */
	public DatabaseJSONObject getDatabaseDatabaseJSONObject(String module, String propertyKey) throws JSONException;

	/**
	 * Liefert die {@link DatabaseConfiguration}
	 */
	public DatabaseConfiguration getDatabaseConfiguration();

	/**
	 * Liefert die Datenbankversion
	 *
	 * @return die Datenbankversion
	 */
	public String getDatabaseVersion();

	/**
	 * Liefert die Versionsnummer der Tabellen
	 *
	 * @return Die Version der Tabellen, in welcher diese angelegt wurden
	 */
	public int getTablesVersion();

	/**
	 * Returns the DAOFactory of this engine.
	 */
	public DAOFactory getDaoFactory();

	/**
	 * Returns the DMSMirrorEngine. Whether the PridaNex is reachable is reported separately by
	 * isDMSMirrorServerAvailable().
	 */
	public DMSMirrorEngine getDmsMirrorEngine();

	/**
	 * Lädt ein SQL-Script als String aus der Ressource-Datenbank
	 *
	 * @param statementPath der Ressource-Pfad des Templates
	 *
	 * @return das SQL-Template, bereit für den PreparedStatement
	 */
	public String loadSQLStatement(String statementPath) throws SQLException, FileNotFoundException;
}
