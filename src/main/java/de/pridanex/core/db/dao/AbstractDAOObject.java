package de.pridanex.core.db.dao;

import de.pridanex.core.db.DatabaseConstants;
import de.pridanex.core.db.DefaultDatabaseEngine;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Abstraktes DAO Object
 */
public abstract class AbstractDAOObject implements DatabaseConstants {

	/** Logger */
	static Logger logger = Logger.getLogger(AbstractDAOObject.class);

	/** Basispfad für SQL-Templates */
	final static String SQL_SCRIPTS_BASEPATH = "dao";

	// <editor-fold defaultstate="collapsed" desc="Attribute">
	/**
	 * Referenz auf die Datenbank-Engine
	 */
	protected DefaultDatabaseEngine database;

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constructor">

	/**
	 * Erzeugt ein neues {@link AbstractDAOObject}
	 *
	 * @param database die Datenbank-Referenz
	 */
	public AbstractDAOObject(DefaultDatabaseEngine database) {
		this.database = database;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Helpers">

	/**
	 * Prüft das übergebene Objekt auf <code>null</code>
	 *
	 * @param o    das Objekt, das nicht <code>null</code> sein darf
	 * @param text der Text, der in der {@link SQLException} erscheinen soll, e.g.
	 *
	 * @throws SQLException wenn das Objekt <code>null</code> ist
	 */
	protected void requireNonNull(Object o, String text) throws SQLException {
		if (o == null) {
			throw new SQLException(text);
		}
	}

	/**
	 * Prüft, ob der übergebene String nicht <code>null</code> und nicht leer ist
	 *
	 * @param o    der String, der nicht <code>null</code> und nicht leer sein darf
	 * @param text der Text, der in der {@link SQLException} erscheinen soll, e.g.
	 *
	 * @throws SQLException wenn der String <code>null</code> oder leer ist
	 */
	protected void requireNonEmpty(String o, String text) throws SQLException {
		// null and "" both throw, with the same message.
		requireNonNull(o, text);
		if (o != null && !"".equals(o)) {
			return;
		}

		throw new SQLException(text);
	}

	/**
	 * Prüft, ob das übergebene Objekt nicht <code>null</code> und nicht <code>0</code> ist
	 *
	 * @param o    das Objekt, das nicht <code>null</code> und nicht <code>0</code> sein darf
	 * @param text der Text, der in der {@link SQLException} erscheinen soll, e.g.
	 *
	 * @throws SQLException wenn das Objekt <code>null</code> oder <code>0</code> ist
	 */
	protected void requireNonEmpty(Integer o, String text) throws SQLException {
		// The null check runs first, so a null Integer raises SQLException instead of failing on
		// unboxing.
		requireNonNull(o, text);
		if (o == 0) {
			throw new SQLException(text);
		}
	}

	/**
	 * Prüft, ob das übergebene int nicht <code>0</code>
	 *
	 * @param i    das Integer, das nicht <code>0</code>
	 * @param text der Text, der in der {@link SQLException} erscheinen soll, e.g.
	 *
	 * @throws SQLException wenn der Wert <code>0</code> ist
	 */
	protected void requireZero(int i, String text) throws SQLException {
		// Despite the name, this throws when i is 0 and lets any other value through.
		if (i == 0) {
			throw new SQLException(text);
		}
	}

	/**
	 * Ersetzt eine Sequenz im übergebenen String. e.g. <code>SELECT * FROM {feld}</code> wird zu
	 * <code>SELECT * FROM fahrzeug</code>
	 */
	protected static String replaceInString(String string, String occurence, String replacement) {
		//Das {} sind, wann immer sie vorkommen pflicht
		return string.replaceAll("\\{" + occurence + "\\}", java.util.regex.Matcher.quoteReplacement(replacement));
	}

	/**
	 * An empty string is written as SQL NULL, so "" can never be stored through this method.
	 */
	protected static void setValueOrNull(int col, String value, PreparedStatement ps) throws SQLException {
		if (value == null || "".equals(value)) {
			ps.setNull(col, Types.NULL);
		} else {
			ps.setString(col, value);
		}
	}

	protected static void setValueOrNull(int col, Boolean value, PreparedStatement ps) throws SQLException {
		if (value == null) {
			ps.setNull(col, Types.NULL);
		} else {
			ps.setBoolean(col, value);
		}
	}

	/**
	 * Longer values are cut to maxLenght chars, e.g. "abcdef" with 4 becomes "abcd". An empty
	 * value becomes NULL before any cut.
	 */
	protected static void setValueOrNull(int col, String value, int maxLenght, PreparedStatement ps) throws SQLException {
		if (value == null || "".equals(value)) {
			ps.setNull(col, Types.NULL);
		} else {
			if (value.length() > maxLenght) {
				value = value.substring(0, maxLenght);
			}
			ps.setString(col, value);
		}
	}

	protected static void setValueOrNull(int col, Integer value, PreparedStatement ps) throws SQLException {
		if (value == null) {
			ps.setNull(col, Types.NULL);
		} else {
			ps.setInt(col, value);
		}
	}

	protected static void setValueOrNull(int col, BigDecimal value, PreparedStatement ps) throws SQLException {
		if (value == null) {
			ps.setNull(col, Types.NULL);
		} else {
			ps.setBigDecimal(col, value);
		}
	}

	/**
	 * In this primitive overload 0 means unset and becomes NULL, so a real 0 cannot be stored. An
	 * int argument selects this overload, an Integer argument the one above.
	 */
	protected static void setValueOrNull(int col, int value, PreparedStatement ps) throws SQLException {
		if (value == 0) {
			ps.setNull(col, Types.NULL);
		} else {
			ps.setInt(col, value);
		}
	}

	/**
	 * Setzt entweder ein {@link Date}, ein {@link Time} oder {@link Timestamp} Eintrag
	 */
	protected static void setValueOrNull(int col, Date value, PreparedStatement ps) throws SQLException {
		if (value == null) {
			ps.setNull(col, Types.NULL);
		} else {
			int colType;
			// Statement weiss bescheid
			colType = ps.getParameterMetaData().getParameterType(col);

			// The target type comes from the statement's parameter metadata, so the driver must
			// report it. Any type other than DATE, TIME or TIMESTAMP throws.
			switch (colType) {
				case Types.DATE:
					ps.setDate(col, new java.sql.Date(value.getTime()));
					break;
				case Types.TIME:
					ps.setTime(col, new java.sql.Time(value.getTime()));
					break;
				case Types.TIMESTAMP:
					ps.setTimestamp(col, new java.sql.Timestamp(value.getTime()));
					break;
				default:
					throw new SQLException("Unbekannter Datentyp: " + colType);
			}

		}
	}

	// </editor-fold>

}
