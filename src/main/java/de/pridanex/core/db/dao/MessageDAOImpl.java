/*
 * Stores and reads message rows as MessageDto objects. Insert and the three queries load their SQL
 * from resource templates under dao/message/ through the database engine, bind parameters with a
 * running column counter, and map each row with FillFromResultSet, which reads ten consecutive
 * columns. The query and mark methods log SQL and template errors and then return the list built
 * so far (often empty) or nothing. Insert instead throws SQLException. Every method opens its own
 * connection and closes it with its statement and result set in finally.
 */
package de.pridanex.core.db.dao;

import de.pridanex.core.db.DefaultDatabaseEngine;
import de.pridanex.core.db.entity.MessageDAO;
import de.pridanex.core.dms.DMSEngine;
import de.bravania.shared.dto.message.MessageDto;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implementierung von {@link MessageDAO}
 */
public class MessageDAOImpl extends AbstractDAOObject implements MessageDAO {

	/** SQL-Scripts-Path */
	private static final String SQL_SCRIPTS_PATH = SQL_SCRIPTS_BASEPATH + "/message/";

	@SuppressWarnings("unused")
	private DMSEngine dmsEngine;

	// <editor-fold defaultstate="collapsed" desc="Helpers">
	/**
	 * Lädt ein {@link MessageDto} aus dem {@link ResultSet}
	 *
	 * @param entity der {@link MessageDto}
	 * @param rs     das {@link ResultSet}
	 * @param col    die Startspalte - 1 (wird intern erhöht)
	 *
	 * @return die neue (letzte) Spalte
	 *
	 * @throws SQLException
	 */
	protected static int FillFromResultSet(MessageDto entity, ResultSet rs, int col) throws SQLException {
		if (entity == null) {
			throw new NullPointerException("entity darf nicht null sein");
		}

		// col is the start column minus one and is incremented first. Starting with 0, the method
		// reads columns 1 to 10, col ends at 11, and --col returns 10. A caller can pass the
		// returned value as the next "start minus one" to read further columns of the same row.
		col++;

		entity.setId(rs.getInt(col++));
		entity.setOwner(rs.getInt(col++));
		entity.setSender(rs.getInt(col++));
		entity.setSenderName(rs.getString(col++));
		entity.setType(rs.getInt(col++));
		entity.setTitle(rs.getString(col++));
		entity.setMessage(rs.getString(col++));
		entity.setSendTime(rs.getTimestamp(col++));
		entity.setReceiveTime(rs.getTimestamp(col++));
		entity.setSeenTime(rs.getTimestamp(col++));

		return --col;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constructor">
	public MessageDAOImpl(DefaultDatabaseEngine database, DMSEngine dmsEngine) {
		super(database);
		this.dmsEngine = dmsEngine;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="insert / delete / update">
	@Override
	public int insert(MessageDto object) throws SQLException {
		// An object that already has an id is rejected, as is one with no owner, no type, an empty
		// message or no send time. This throws RuntimeException, not SQLException.
		if (object.getId() != 0 || object.getOwner() == 0 || object.getType() == 0 || object.getMessage() == null ||
				"".equals(object.getMessage()) || object.getSendTime() == null) {
			throw new RuntimeException("Nicht alle obligatorischen Werte wurden angegeben!");
		}

		int id = 0;

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {

			con = database.getConnection();
			// RETURN_GENERATED_KEYS lets the id assigned by the database be read back below and
			// returned to the caller.
			ps = con.prepareStatement(database.loadSQLStatement(SQL_SCRIPTS_PATH + "insertMessage"), Statement.RETURN_GENERATED_KEYS);
			int col = 1;
			ps.setInt(col++, object.getOwner());
			// The optional fields use the setValueOrNull overloads: empty values become SQL NULL
			// and the title is cut to 100 characters. For the two dates, the DATE, TIME or
			// TIMESTAMP setter is chosen from the statement's parameter metadata.
			setValueOrNull(col++, object.getSender(), ps);
			setValueOrNull(col++, object.getSenderName(), ps);
			ps.setInt(col++, object.getType());
			setValueOrNull(col++, object.getTitle(), 100, ps);
			ps.setString(col++, object.getMessage());
			ps.setTimestamp(col++, new Timestamp(object.getSendTime().getTime()));
			setValueOrNull(col++, object.getReceiveTime(), ps);
			setValueOrNull(col++, object.getSeenTime(), ps);

			ps.executeUpdate();

			rs = ps.getGeneratedKeys();
			rs.next();
			id = rs.getInt(1);

		} catch (FileNotFoundException e) {
			// A missing SQL template is wrapped so callers only have to handle SQLException.
			throw new SQLException(e);
		} finally {
			database.closeResources(ps, rs, con);
		}

		return id;
	}
	// </editor-fold>

	@Override
	public List<MessageDto> getNewMessagesForMitarbeiterId(int mitarbeiterId) {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;

		List<MessageDto> entities = new ArrayList<MessageDto>();

		try {
			con = database.getConnection();
			ps = con.prepareStatement(database.loadSQLStatement(SQL_SCRIPTS_PATH + "getNewMessagesByMitarbeiterId"));

			ps.setInt(1, mitarbeiterId);

			rs = ps.executeQuery();
			MessageDto entity = null;
			while (rs.next()) {
				entity = new MessageDto();
				// Each row is mapped from column 1 onward into a new DTO, so list order is the
				// order returned by the template query.
				FillFromResultSet(entity, rs, 0);
				entities.add(entity);
			}
		} catch (SQLException e) {
			logger.error(e, e);
		} catch (FileNotFoundException e) {
			logger.error(e, e);
		} finally {
			database.closeResources(ps, rs, con);
		}

		return entities;
	}

	@Override
	public List<MessageDto> getMessageHistoryByMitarbeiterIdsBetweenDates(int betweenA, int betweenB, Date from, Date to) {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;

		List<MessageDto> entities = new ArrayList<MessageDto>();

		try {
			con = database.getConnection();
			ps = con.prepareStatement(
					database.loadSQLStatement(SQL_SCRIPTS_PATH + "getMessageHistoryByMitarbeiterIdsBetweenDates"));

			int col = 1;
			// The template takes the two ids four times, in the order A, B, B, A, followed by the
			// from and to timestamps; changing the template's placeholders requires changing this
			// order.
			ps.setInt(col++, betweenA);
			ps.setInt(col++, betweenB);
			ps.setInt(col++, betweenB);
			ps.setInt(col++, betweenA);
			ps.setTimestamp(col++, new Timestamp(from.getTime()));
			ps.setTimestamp(col++, new Timestamp(to.getTime()));

			rs = ps.executeQuery();
			MessageDto entity = null;
			while (rs.next()) {
				entity = new MessageDto();
				FillFromResultSet(entity, rs, 0);
				entities.add(entity);
			}
		} catch (SQLException e) {
			logger.error(e, e);
		} catch (FileNotFoundException e) {
			logger.error(e, e);
		} finally {
			database.closeResources(ps, rs, con);
		}

		return entities;
	}

	@Override
	public List<MessageDto> getMessageLogByMitarbeiterId(int mitarbeiterId, int limit, int nextAfterMessageId) {
		//max_value falls kein nextAfterMessageId angegeben wurde
		if (nextAfterMessageId == 0) {
			// The value 0 becomes 2147483647, so the first call binds an upper id bound that is
			// larger than any int id.
			nextAfterMessageId = Integer.MAX_VALUE;
		}

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;

		List<MessageDto> entities = new ArrayList<MessageDto>();

		try {
			con = database.getConnection();
			ps = con.prepareStatement(database.loadSQLStatement(SQL_SCRIPTS_PATH + "getMessageLogByMitarbeiterId"));

			int col = 1;
			// The employee id fills the first two placeholders, then come the id cursor and the
			// row limit; the result is reversed after the connection is closed.
			ps.setInt(col++, mitarbeiterId);
			ps.setInt(col++, mitarbeiterId);
			ps.setInt(col++, nextAfterMessageId);
			ps.setInt(col++, limit);

			rs = ps.executeQuery();
			MessageDto entity = null;
			while (rs.next()) {
				entity = new MessageDto();
				FillFromResultSet(entity, rs, 0);
				entities.add(entity);
			}
		} catch (SQLException e) {
			logger.error(e, e);
		} catch (FileNotFoundException e) {
			logger.error(e, e);
		} finally {
			database.closeResources(ps, rs, con);
		}

		//Die Nachrichten müssen umgedreht werden (von den Aktuellsten abwärts holen, umdrehen = ordnen)
		Collections.reverse(entities);

		//Ergebnis zurück
		return entities;
	}

	@Override
	public void markAllMesssagesAsReceived(int mitarbeiterId, Date receivedTime) {
		Connection con = null;
		PreparedStatement ps = null;

		try {
			con = database.getConnection();
			// Only rows that have not been received yet are updated, so messages that were already
			// received keep their time. Receive and seen time are both set to the same value.
			ps = con.prepareStatement("UPDATE message SET receive_time = ?, seen_time = ? WHERE owner = ? AND receive_time IS NULL");

			ps.setTimestamp(1, new Timestamp(receivedTime.getTime()));
			ps.setTimestamp(2, new Timestamp(receivedTime.getTime()));
			ps.setInt(3, mitarbeiterId);

			ps.executeUpdate();
		} catch (SQLException e) {
			logger.error(e, e);
		} finally {
			database.closeResources(ps, con);
		}
	}

	@Override
	public void markMesssageAsReceived(int messageId, Date receivedTime) {
		Connection con = null;
		PreparedStatement ps = null;

		try {
			con = database.getConnection();
			// Unlike the bulk variant, this overwrites both timestamps of the given message even
			// if it was already received.
			ps = con.prepareStatement("UPDATE message SET receive_time = ?, seen_time = ? WHERE id = ?");

			ps.setTimestamp(1, new Timestamp(receivedTime.getTime()));
			ps.setTimestamp(2, new Timestamp(receivedTime.getTime()));
			ps.setInt(3, messageId);

			ps.executeUpdate();
		} catch (SQLException e) {
			logger.error(e, e);
		} finally {
			database.closeResources(ps, con);
		}
	}

}
