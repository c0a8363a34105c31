package de.pridanex.core.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Ein Helferobjekt zur einfacheren {@link Database} Interaktion für die Module.
 * <p>
 * Dieses {@link JSONObject} ist als Schnittstelle für die Module gedacht um ihre Daten einfach in der Datenbank ablegen
 * zu können ohne sie wirklich mit der Datenbank zu "koppeln". Das Objekt hat daher einige zusätzliche Funktionen, die
 * vor allem {@link Database} betreffen.
 * </p>
 */
public class DatabaseJSONObject extends JSONObject {

	private DatabaseEngine databaseEngine;
	private String module;
	private String propertyKey;
	private boolean isNew = false;

	/**
	 * Loads the stored JSON for the pair (module, propertyKey) from srv_property into this object.
	 * A missing row leaves the object empty and marks it new, so the first save() inserts instead
	 * of updating.
	 */
	DatabaseJSONObject(DatabaseEngine databaseEngine, String module, String propertyKey) throws JSONException,
			SQLException {
		this.databaseEngine = databaseEngine;
		this.module = module;
		this.propertyKey = propertyKey;

		String data = null;

		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			c = databaseEngine.getConnection();
			ps = c.prepareStatement("SELECT property_value FROM srv_property WHERE plugin=? AND property_key=?");
			ps.setString(1, module);
			ps.setString(2, propertyKey);
			rs = ps.executeQuery();

			if (rs.next()) {
				data = rs.getString(1);
			}
			ps.close();
			rs.close();

		} finally {
			databaseEngine.closeResources(rs, ps, c);
		}

		// Parses the stored text into this object with the JSONObject grammar and rejects
		// duplicate keys.
		if (data != null) {
			JSONTokener x = new JSONTokener(data);
			char c1;
			String key;

			if (x.nextClean() != '{') {
				throw x.syntaxError("A JSONObject text must begin with '{'");
			}

			for (; ; ) {
				c1 = x.nextClean();
				switch (c1) {
					case 0:
						throw x.syntaxError("A JSONObject text must end with '}'");
					case '}':
						// Returning from inside the loop skips the isNew assignment below, so a
						// loaded row is always saved by UPDATE.
						return;
					default:
						x.back();
						key = x.nextValue().toString();
				}

				// The key is followed by ':'.

				c1 = x.nextClean();
				if (c1 != ':') {
					throw x.syntaxError("Expected a ':' after a key");
				}

				if (key != null) {
					// Check if key exists
					if (opt(key) != null) {
						// key already exists
						throw x.syntaxError("Duplicate key \"" + key + "\"");
					}

					// Only add value if non-null
					Object value = x.nextValue();
					if (value != null) {
						put(key, value);
					}
				}

				// Pairs are separated by ','.

				switch (x.nextClean()) {
					// ';' is accepted like ',', and a separator directly before '}' is tolerated,
					// e.g. {"a":1,}.
					case ';':
					case ',':
						if (x.nextClean() == '}') {
							return;
						}
						x.back();
						break;
					case '}':
						return;
					default:
						throw x.syntaxError("Expected a ',' or '}'");
				}
			}

		}
		this.isNew = true;

	}

	/**
	 * Ersetzt die bestehenden Werte dieses JSONObjects mit den Werten des übergebenen
	 */
	public void replace(JSONObject o) {
		/* Remove old values */
		Set<String> keys = new HashSet<String>(this.keySet());
		// Iterates over a copy of the key set, so removing keys does not modify the set being
		// iterated.
		for (String key : keys) {
			this.remove(key);
		}

		/* Put new values */
		keys = new HashSet<String>(o.keySet());
		for (String key : keys) {
			this.put(key, o.get(key));
		}
	}

	/**
	 * Writes the whole object as one JSON string. isNew is cleared only after the statement
	 * succeeded, so a failed first save is tried again as INSERT. SQL errors are rethrown as
	 * IOException.
	 */
	public void save() throws IOException {
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			c = databaseEngine.getConnection();

			String value = this.toString();
			if (isNew) {
				ps = c.prepareStatement(
						"INSERT INTO srv_property (plugin, property_key, property_value, lastchange) VALUES (?,?,?,NOW())");
				ps.setString(1, module);
				ps.setString(2, propertyKey);
				ps.setString(3, value);

			} else {
				ps = c.prepareStatement(
						"UPDATE srv_property SET property_value=?, lastchange=NOW() WHERE plugin=? AND property_key=?");
				ps.setString(1, value);
				ps.setString(2, module);
				ps.setString(3, propertyKey);

			}

			ps.executeUpdate();
			ps.close();
			this.isNew = false;
		} catch (SQLException e) {
			throw new IOException("Fehler beim Speichern", e);
		} finally {
			databaseEngine.closeResources(rs, ps, c);
		}

	}

}
