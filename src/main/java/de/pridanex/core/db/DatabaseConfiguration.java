/*
 * Mutable holder of database connection settings. Only the built-in flag is set in the
 * constructor, and it has no setter. Host, port, credentials, database name, driver class, driver
 * URL and dialect start as null and are filled in through the setters.
 */
package de.pridanex.core.db;

import de.pridanex.api.db.DatabaseDialect;

/**
 * Die Verbindungseinstellungen der Datenbank
 */
public class DatabaseConfiguration {

	/** true für die eingebaute HSQL-Datenbank */
	private boolean buildIn;
	private String host;
	/**
	 * The port is kept as a String, so it is stored exactly as given and is not checked to be a
	 * number here.
	 */
	private String port;
	private String user;
	private String pass;
	private String database;
	private String driverClass;
	/**
	 * The driver URL is stored apart from host, port and database, and nothing in this class keeps
	 * them consistent.
	 */
	private String driverUrl;
	private DatabaseDialect databaseDialect;

	public DatabaseConfiguration(boolean buildIn) {
		this.buildIn = buildIn;
	}

	public boolean isBuildIn() {
		return buildIn;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public String getDriverUrl() {
		return driverUrl;
	}

	public void setDriverUrl(String driverUrl) {
		this.driverUrl = driverUrl;
	}

	public DatabaseDialect getDatabaseDialect() {
		return databaseDialect;
	}

	public void setDatabaseDialect(DatabaseDialect databaseDialect) {
		this.databaseDialect = databaseDialect;
	}
}
