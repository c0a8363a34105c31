/*
 * Builds each DAO once in the constructor and returns the same instances on every call. All three
 * DAOs share the given database engine. The message DAO also takes the DMS engine from the
 * ServerContext singleton, so that singleton must already be available when this factory is
 * created.
 */
package de.pridanex.core.db.dao;

import de.pridanex.core.ServerContext;
import de.pridanex.core.db.DefaultDatabaseEngine;
import de.pridanex.core.db.entity.DAOFactory;
import de.pridanex.core.db.entity.MessageDAO;
import de.pridanex.core.db.entity.MitarbeiterDAO;
import de.pridanex.core.db.entity.PrintJobDAO;

/**
 * Implementierung der {@link DAOFactory}
 */
public class DAOFactoryImpl implements DAOFactory {

	private MessageDAO messageDAO;
	private MitarbeiterDAO mitarbeiterDAO;
	private PrintJobDAO printJobDAO;

	public DAOFactoryImpl(DefaultDatabaseEngine database) {
		messageDAO = new MessageDAOImpl(database, ServerContext.getSingleInstance().getDmsEngine());
		mitarbeiterDAO = new MitarbeiterDAOImpl(database);
		printJobDAO = new PrintJobDAOImpl(database);
	}

	@Override
	public MessageDAO getMessageDAO() {
		return messageDAO;
	}

	@Override
	public MitarbeiterDAO getMitarbeiterDAO() {
		return mitarbeiterDAO;
	}

	@Override
	public PrintJobDAO getPrintJobDAO() {
		return printJobDAO;
	}
}
