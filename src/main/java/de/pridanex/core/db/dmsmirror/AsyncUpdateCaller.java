/*
 * Runnable that carries one import target plus the test and full-export flags and, when run, calls
 * the matching update method on the mirror engine, so long imports can be handed to an executor
 * instead of blocking the caller.
 */
package de.pridanex.core.db.dmsmirror;

import de.pridanex.core.engine.EngineException;

import org.apache.log4j.Logger;

/**
 * Diese Klasse ruft längerlaufende Funktionen asynchron auf.
 */
class AsyncUpdateCaller implements Runnable {

	public enum DatabaseImporter
	{
		Contacts, Customers, Vehicles, Invoices, Prospects, Salutations, DELP, All;
	}

	private DMSMirrorEngine dmsMirrorEngine;

	private DatabaseImporter databaseImporter;
	private boolean testExport;
	private boolean fullExport;

	private static final Logger logger = Logger.getLogger(AsyncUpdateCaller.class);

	public AsyncUpdateCaller(DMSMirrorEngine databaseContext, DatabaseImporter databaseImporter, boolean testExport, boolean fullExport) {
		this.dmsMirrorEngine = databaseContext;

		this.databaseImporter = databaseImporter;
		this.testExport = testExport;
		this.fullExport = fullExport;
	}

	@Override
	public void run() {
		try {
			switch (databaseImporter) {
				case Contacts:
					this.dmsMirrorEngine.updateContacts(testExport, fullExport);
					break;

				case Customers:
					this.dmsMirrorEngine.updateCustomers(testExport, fullExport);
					break;

				case Vehicles:
					this.dmsMirrorEngine.updateVehicles(testExport, fullExport);
					break;

				case Invoices:
					this.dmsMirrorEngine.updateInvoices(testExport, fullExport);
					break;

				case Prospects:
					this.dmsMirrorEngine.updateProspects(testExport, fullExport);
					break;

				case Salutations:
					this.dmsMirrorEngine.updateSalutations(testExport, fullExport);
					break;

				case DELP:
					this.dmsMirrorEngine.updateDELP(testExport, fullExport);
					break;

				// This target calls updateAll without passing the test and full-export flags.
				case All:
					this.dmsMirrorEngine.updateAll();
					break;

				default:
					// Ignore
					break;
			}
		} catch (EngineException e) {
			// Only EngineException is caught and logged as fatal; nothing is reported back to
			// whoever queued the task.
			logger.fatal(e.getLocalizedMessage(), e);
		}
	}

}
