/*
 * Hands out increasing integers per sequence name and keeps the last value as text in
 * srv_property. nextSequence first tries an UPDATE that adds one. If no row matches, it inserts
 * the start value, and if that insert fails it rolls back and retries the UPDATE. Unless the
 * insert succeeded, the new value is read back with a SELECT before the commit, and any
 * SQLException rolls back and is rethrown as a RuntimeException.
 */
package de.bravania.shared.db.impl;

import de.bravania.shared.db.Database;
import de.bravania.shared.db.Sequencer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Sequenz, deren letzter Wert in srv_property (plugin '', property_key 'sequence.&lt;name&gt;') steht.
 * Das UPDATE sperrt die Zeile bis zum Commit, so dass parallele Aufrufe nacheinander zählen.
 */
public class DefaultSequencer implements Sequencer {

	private final Database database;
	private final String key;
	private final int startValue;

	public DefaultSequencer(Database database, String name) {
		this(database, name, 1);
	}

	public DefaultSequencer(Database database, String name, int startValue) {
		this.database = database;
		// The row key is the sequence name with a prefix, e.g. name "order" gives property_key
		// "sequence.order".
		this.key = "sequence." + name;
		this.startValue = startValue;
	}

	@Override
	public int nextSequence() {
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			c = database.getConnection(false);
			ps = c.prepareStatement("UPDATE srv_property SET property_value=CAST(CAST(property_value AS INTEGER)+1 AS VARCHAR(20)), lastchange=CURRENT_TIMESTAMP WHERE plugin='' AND property_key=?");
			ps.setString(1, key);
			int value;
			boolean inserted = false;
			// Zero updated rows means the sequence row does not exist yet, so this call creates it
			// with startValue and returns that value; with the default start of 1, successive
			// calls return 1, 2, 3.
			if (ps.executeUpdate() == 0) {
				ps.close();
				ps = c.prepareStatement("INSERT INTO srv_property (plugin, property_key, property_value, lastchange) VALUES ('',?,?,CURRENT_TIMESTAMP)");
				ps.setString(1, key);
				ps.setString(2, String.valueOf(startValue));
				try {
					ps.executeUpdate();
					inserted = true;
				} catch (SQLException e) {
					// Zeile wurde parallel angelegt: Transaktion zuruecksetzen und gesperrt weiterzaehlen
					c.rollback();
					ps.close();
					ps = c.prepareStatement("UPDATE srv_property SET property_value=CAST(CAST(property_value AS INTEGER)+1 AS VARCHAR(20)), lastchange=CURRENT_TIMESTAMP WHERE plugin='' AND property_key=?");
					ps.setString(1, key);
					if (ps.executeUpdate() == 0) {
						// The insert failure is rethrown only when the row still cannot be found
						// after the rollback.
						throw e;
					}
				}
			}
			if (inserted) {
				value = startValue;
			} else {
				ps.close();
				// The read runs in the same transaction after the UPDATE, so it returns the value
				// this call wrote, e.g. a stored "41" becomes "42" and 42 is returned.
				ps = c.prepareStatement("SELECT property_value FROM srv_property WHERE plugin='' AND property_key=?");
				ps.setString(1, key);
				rs = ps.executeQuery();
				rs.next();
				value = Integer.parseInt(rs.getString(1));
			}
			database.commitAndCloseResources(rs, ps, c);
			return value;
		} catch (SQLException e) {
			database.rollbackAndCloseResources(rs, ps, c);
			throw new RuntimeException("Sequenz " + key + " konnte nicht weitergezählt werden", e);
		}
	}
}
