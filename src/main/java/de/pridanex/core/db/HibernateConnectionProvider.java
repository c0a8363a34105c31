package de.pridanex.core.db;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;

/**
 * Hibernate holt seine Verbindungen über diese Klasse aus dem Proxool-Pool der Datenbank-Engine. Hibernate erzeugt
 * die Instanz selbst (hibernate.connection.provider_class), daher wird die Engine statisch gesetzt.
 */
public class HibernateConnectionProvider implements ConnectionProvider {

	private static final long serialVersionUID = 1L;

	private static DefaultDatabaseEngine databaseServerEngine;

	public static void setDatabaseServerEngine(DefaultDatabaseEngine engine) {
		databaseServerEngine = engine;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return databaseServerEngine.getConnection(true);
	}

	@Override
	public void closeConnection(Connection conn) throws SQLException {
		conn.close();
	}

	@Override
	public boolean supportsAggressiveRelease() {
		return false;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public boolean isUnwrappableAs(Class unwrapType) {
		return unwrapType.isInstance(this);
	}

	@Override
	public <T> T unwrap(Class<T> unwrapType) {
		return unwrapType.cast(this);
	}
}
