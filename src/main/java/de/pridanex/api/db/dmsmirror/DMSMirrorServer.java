package de.pridanex.api.db.dmsmirror;

import de.bravania.shared.db.DatabaseException;

/**
 * Zugriff auf die Spiegelung der DMS-Tabellen (DMS-Mirror) für Dienste.
 */
public interface DMSMirrorServer {

	/** Gleicht die Kundendaten aller Firmen zwischen DMS und Spiegelung ab */
	void updateCustomers() throws DatabaseException;

	/** Gleicht alle gespiegelten Daten aller Firmen ab */
	void updateAll() throws DatabaseException;
}
