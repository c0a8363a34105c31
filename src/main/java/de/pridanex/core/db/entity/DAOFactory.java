package de.pridanex.core.db.entity;

/**
 * Liefert die DAOs der Systemtabellen
 */
public interface DAOFactory {

	public MessageDAO getMessageDAO();

	public MitarbeiterDAO getMitarbeiterDAO();

	public PrintJobDAO getPrintJobDAO();
}
