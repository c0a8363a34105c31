package de.pridanex.api.comm.endpoint.service;

import de.pridanex.api.comm.endpoint.CommEngine;
import de.pridanex.api.comm.endpoint.ConnectionSession;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.comm.endpoint.message.InflowMessage;

/**
 * Ein lokaler Service, dessen Methoden die Gegenstelle über Service-Namen und Methoden-ID aufruft
 */
public interface Service {

	public String getServiceName();

	public ServiceMethod[] getServiceMethods();

	/**
	 * @return die Antwortdaten (null wird als leere Antwort übertragen)
	 */
	public byte[] processMessage(CommEngine commEngine, ConnectionSession session, short targetMethod, InflowMessage message) throws ServiceException;
}
