/*
 * Implements DMSMirrorServer by delegating every call to the DMSMirrorEngine on the caller's own
 * thread, unlike the servlet, which queues work. Each method turns an EngineException into a
 * DatabaseException, so interface callers only ever see that type. Methods that return an int pass
 * the engine's result through unchanged.
 */
package de.pridanex.core.db.dmsmirror;

import de.pridanex.api.db.dmsmirror.CustomerType;
import de.pridanex.api.db.dmsmirror.DMSMirrorServer;
import de.pridanex.api.db.dmsmirror.MirrorData;
import de.pridanex.core.engine.EngineException;
import de.bravania.shared.db.DatabaseException;

import java.util.Date;

/** Default Implementierung von {@link DMSMirrorServer}.
 */
public class DMSMirrorServerImpl implements DMSMirrorServer {

	/** Referenz auf die DBEngine */
	private DMSMirrorEngine engine;
	
	public DMSMirrorServerImpl(DMSMirrorEngine engine) {
		this.engine = engine;
	}

	public void updateContacts() throws DatabaseException {
		try {
			// The flag-taking update methods here always pass false for both test and full export,
			// so this interface can only trigger normal updates.
			engine.updateContacts(false, false);
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}

	@Override
	public void updateCustomers() throws DatabaseException {
		try {
			engine.updateCustomers(false, false);
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}

	public void updateVehicles() throws DatabaseException {
		try {
			engine.updateVehicles(false, false);
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}

	public void updateInvoices() throws DatabaseException {
		try {
			engine.updateInvoices(false, false);
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}

	public void updateProspects() throws DatabaseException {
		try {
			engine.updateProspects(false, false);
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * The singular interface name maps to the engine's updateSalutations.
	 */
	public void updateSalutation() throws DatabaseException {
		try {
			engine.updateSalutations(false, false);
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}

	public void updateDELP() throws DatabaseException {
		try {
			engine.updateDELP(false, false);
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * The varargs array goes straight to the engine; no check for an empty or null array is made
	 * here.
	 */
	public void updataData(MirrorData... syncData) throws DatabaseException {
		try {
			engine.updataData(syncData);
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}
	
	/**
	 * Same pass-through, with an extra company number handed to the engine.
	 */
	public void updataData(int company, MirrorData... syncData) throws DatabaseException {
		try {
			engine.updataData(company, syncData);
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}

	@Override
	public void updateAll() throws DatabaseException {
		try {
			engine.updateAll();
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}

	public void deleteContactPerson(CustomerType customerType, int firma, int nr, int lfdNr) throws DatabaseException {
		try {
			this.engine.deleteContactPerson(customerType, firma, nr, lfdNr);
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * Returns whatever number the engine reports; firma, interessentenNummer and kuerzel are not
	 * validated here.
	 */
	public int convertProspectToCustomer(int firma, int interessentenNummer, String kuerzel) throws DatabaseException {
		try {
			return this.engine.convertProspectToCustomer(firma, interessentenNummer, kuerzel);
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * All contact fields, including null references, reach the engine as given, and its int result
	 * is returned directly.
	 */
	public int createContactPerson(CustomerType customerType, int firma, int kdnr, String bereich, String name,
		String telefonPrivat, String telefonGeschaeft, String telefonMobil, Date geburtstag, String bemerkungen, String mailAdresse, Character gender) throws DatabaseException {
		try {
			return this.engine.createContactPerson(customerType, firma, kdnr, bereich, name, telefonPrivat, telefonGeschaeft, telefonMobil, geburtstag, bemerkungen, mailAdresse, gender);
		} catch (EngineException e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * Forwards all ten arguments as given and returns the engine's int result.
	 */
	public int createCustomer(CustomerType customerType, int firma, String suchbegriff, String name1, String name2, String strasse, String plz, String ort, String land, String anlegerKuerzel) throws DatabaseException {
		try {
			return this.engine.createCustomer(customerType, firma, suchbegriff, name1, name2, strasse, plz, ort, land, anlegerKuerzel);
		} catch (EngineException e) {
			throw new DatabaseException(e);			
		}
	}

}
