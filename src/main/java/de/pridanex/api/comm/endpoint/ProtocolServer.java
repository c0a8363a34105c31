package de.pridanex.api.comm.endpoint;

import de.pridanex.api.comm.UserIdentityService;
import de.pridanex.api.comm.endpoint.service.Service;

/**
 * Verteilt die eingehenden Aufrufe auf die lokalen Services (nach Service-Namen)
 */
public interface ProtocolServer {

	public void addLocalService(Service service);

	public void removeLocalService(Service service);

	/**
	 * Ermittelt den Benutzer der Gegenstelle; er wird während eines Aufrufs in den UserContext gesetzt
	 */
	public void setUserIdentityService(UserIdentityService userIdentityService);
}
