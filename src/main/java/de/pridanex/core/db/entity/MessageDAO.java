package de.pridanex.core.db.entity;

import de.bravania.shared.dto.message.MessageDto;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Zugriff auf die Nachrichten (Tabelle message)
 */
public interface MessageDAO {

	/**
	 * Speichert eine neue Nachricht und liefert deren ID
	 */
	public int insert(MessageDto message) throws SQLException;

	/**
	 * Liefert die noch nicht empfangenen Nachrichten des Mitarbeiters
	 */
	public List<MessageDto> getNewMessagesForMitarbeiterId(int mitarbeiterId);

	/**
	 * Liefert die Nachrichten zwischen zwei Mitarbeitern im angegebenen Zeitraum
	 */
	public List<MessageDto> getMessageHistoryByMitarbeiterIdsBetweenDates(int betweenA, int betweenB, Date from, Date to);

	/**
	 * Liefert maximal limit Nachrichten des Mitarbeiters vor der Nachricht nextAfterMessageId (0 = die neuesten)
	 */
	public List<MessageDto> getMessageLogByMitarbeiterId(int mitarbeiterId, int limit, int nextAfterMessageId);

	public void markAllMesssagesAsReceived(int mitarbeiterId, Date receivedTime);

	public void markMesssageAsReceived(int messageId, Date receivedTime);
}
