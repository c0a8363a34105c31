package de.pridanex.api.db;

/**
 * Die unterstützten Datenbank-Dialekte (Server-Einstellung db.dialect enthält den Namen)
 */
public enum DatabaseDialect {
	POSTGRESQL, MYSQL, HSQLDB
}
