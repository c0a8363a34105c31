package de.pridanex.core.update;

import de.pridanex.core.engine.ServerEngine;
import de.pridanex.services.dmsserverupdates.types.Service;

import java.util.Date;
import java.util.List;

/**
 * Schnittstelle zum Updatesystem. Bietet Möglichkeiten Softwareupdates zu prüfen und einzuspielen
 * 
 */
public interface UpdateEngine extends ServerEngine {

	/**
	 * Logger name used by the update subsystem.
	 */
	public static final String LoggerName = "update";

	/**
	 * Startet den manuellen Update-Lauf.
	 */
	public void startUpdate() throws UpdateException;

	/**
	 * Prüft lediglich nach DMS-Updates
	 */
	public void checkDMSUpdatesOnly() throws UpdateException;

	/**
	 * Prüft lediglich auf Serverdienste-Updates
	 */
	public void checkServerUpdatesOnly() throws UpdateException;

	/**
	 * @return Liste der auf dem Server installieren Services mit zugehörigen Versionen
	 */
	public List<Service> getListOfServices() throws UpdateException;

	/**
	 * Einspielen eines Service.
	 * 
	 * @param serviceName Name des Service, der installiert werden soll
	 * @throws UpdateException
	 */
	public void installService(String serviceName) throws UpdateException;

	/**
	 * @return Datum der letzten Prüfung auf Updates
	 */
	public Date getLastUpdateCheckDate();

	/**
	 * @return Datum der letzten Installation von Updates
	 */
	public Date getLastUpdateInstallationDate();

	/**
	 * Listeners registered here receive update events until they are removed.
	 */
	public void addUpdateListener(UpdateListener listener);

	public void removeUpdateListener(UpdateListener listener);
}
