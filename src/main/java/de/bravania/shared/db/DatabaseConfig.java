/*
 * Reads and writes single settings of one module as strings in srv_property. Each call opens its
 * own auto-commit connection and closes it through Database.closeResources. The typed getters and
 * setters convert to and from that string form, and the company-scoped methods first rewrite the
 * key with companyKey.
 */
package de.bravania.shared.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Einstellungen eines Moduls in der Tabelle srv_property (plugin = Modul). Liest und schreibt die Tabelle direkt,
 * damit sie schon während der Initialisierung der Datenbank-Engine nutzbar ist. In Schlüsseln wird
 * <code>{company}</code> durch die Firmennummer ersetzt.
 */
public class DatabaseConfig {

	private final Database database;
	private final String module;

	public DatabaseConfig(Database database, String module) {
		this.database = database;
		// A null module is stored as the empty string, so every query binds a non-null plugin
		// value.
		this.module = module == null ? "" : module;
	}

	public String getString(String key) {
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			c = database.getConnection(true);
			ps = c.prepareStatement("SELECT property_value FROM srv_property WHERE plugin=? AND property_key=?");
			ps.setString(1, module);
			ps.setString(2, key);
			rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			throw new RuntimeException("Einstellung " + module + "/" + key + " konnte nicht gelesen werden", e);
		} finally {
			database.closeResources(rs, ps, c);
		}
	}

	public void setString(String key, String value) {
		Connection c = null;
		PreparedStatement ps = null;
		try {
			c = database.getConnection(true);
			ps = c.prepareStatement("UPDATE srv_property SET property_value=?, lastchange=CURRENT_TIMESTAMP WHERE plugin=? AND property_key=?");
			ps.setString(1, value);
			ps.setString(2, module);
			ps.setString(3, key);
			// An update that touched no row means the key is new, so the UPDATE statement is
			// closed and replaced by an INSERT of the same values.
			if (ps.executeUpdate() == 0) {
				ps.close();
				ps = c.prepareStatement("INSERT INTO srv_property (plugin, property_key, property_value, lastchange) VALUES (?,?,?,CURRENT_TIMESTAMP)");
				ps.setString(1, module);
				ps.setString(2, key);
				ps.setString(3, value);
				ps.executeUpdate();
			}
		} catch (SQLException e) {
			throw new RuntimeException("Einstellung " + module + "/" + key + " konnte nicht gespeichert werden", e);
		} finally {
			database.closeResources(ps, c);
		}
	}

	public int getInteger(String key, int defaultValue) {
		String value = getString(key);
		// A missing row gives the default, but a stored value that is not a number makes
		// Integer.parseInt throw NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public void setInteger(String key, int value) {
		setString(key, String.valueOf(value));
	}

	public long getLong(String key, long defaultValue) {
		String value = getString(key);
		return value == null ? defaultValue : Long.parseLong(value);
	}

	public void setLong(String key, long value) {
		setString(key, String.valueOf(value));
	}

	/**
	 * Liefert das Datum oder <code>null</code>, wenn keines gespeichert ist
	 */
	public Date getDate(int company, String key) {
		String value = getString(companyKey(company, key));
		// Dates are kept as epoch milliseconds: a getTime() of 1000 is stored as "1000" and read
		// back as new Date(1000).
		return value == null ? null : new Date(Long.parseLong(value));
	}

	public void setDate(int company, String key, Date date) {
		// A null date writes a null value into the row instead of deleting it, and getDate then
		// returns null for that row.
		setString(companyKey(company, key), date == null ? null : String.valueOf(date.getTime()));
	}

	public void delete(int company, String key) {
		Connection c = null;
		PreparedStatement ps = null;
		try {
			c = database.getConnection(true);
			ps = c.prepareStatement("DELETE FROM srv_property WHERE plugin=? AND property_key=?");
			ps.setString(1, module);
			ps.setString(2, companyKey(company, key));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException("Einstellung " + module + "/" + key + " konnte nicht gelöscht werden", e);
		} finally {
			database.closeResources(ps, c);
		}
	}

	private static String companyKey(int company, String key) {
		// Replaces every {company} occurrence; for company 3, "last.{company}.run" becomes
		// "last.3.run", and keys without the placeholder pass through unchanged.
		return key.replace("{company}", String.valueOf(company));
	}
}
