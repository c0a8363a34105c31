package de.pridanex.core.license;

import de.pridanex.api.license.ClientLicense;
import de.pridanex.api.license.LicenseException;
import de.pridanex.core.engine.ServerEngine;
import de.bravania.shared.license.AbstractLicense;

import java.util.Date;

/**
 * Schnittstelle des LicenseEngine
 */
public interface LicenseEngine extends ServerEngine
{
	// Methods
	/**
	 * Gibt zurueck, ob der Vertrag aktuell aktiv ist.
	 * 
	 * @return
	 */
	public boolean isContractActive();

	/**
	 * Ermittelt wieviele Tage bis zum Auslauf des Vertrags verbleiben.
	 * 
	 * @return
	 * @throws LicenseException
	 */
	public abstract int getDaysUntilExpiration() throws LicenseException;

	/**
	 * Ermittelt das Auslaufdatum des Vertrags
	 * 
	 * @return
	 * @throws LicenseException
	 */
	public abstract Date getExpiresOn() throws LicenseException;

	/**
	 * Ermittelt den Vertragstyp
	 * 
	 * @return
	 * @throws LicenseException
	 */
	public abstract ContractType getContractType() throws LicenseException;

	/**
	 * Ermittelt den Maximalanzahl der aktuell erlaubten Lizenzen
	 * 
	 * @param firma
	 * @param clientType
	 * @return
	 * @throws LicenseException
	 */
	public abstract int getMaxLicenseCount( int firma, ClientType clientType ) throws LicenseException;

	/**
	 * Ermittelt die noch unbenutzte Anzahl erlaubter Lizenzen
	 * 
	 * @param firma
	 * @param clientType
	 * @return
	 * @throws LicenseException
	 */
	public int getUnusedLicenseCount( int firma, ClientType clientType ) throws LicenseException;

	/**
	 * Fordert eine neue ClientLicense an
	 * 
	 * @param clientType Art der Client-Lizenzanforderung
	 * @return
	 * @throws LicenseException
	 */
	public ClientLicense requestClientLicense( ClientType clientType ) throws LicenseException;

	/**
	 * Freigeben einer ClientLicense
	 * 
	 * @param clientLicense
	 */
	public void releaseClientLicense( ClientLicense clientLicense );

	/**
	 * Gibt das Central-Server-Secret zurueck
	 * 
	 * @return
	 * @throws LicenseException
	 */
	public String getCentralServerSecret() throws LicenseException;

	/**
	 * Gibt die Lizenz zurueck
	 * 
	 * @return
	 */
	public AbstractLicense getLicense();
}
