package de.pridanex.api.comm.endpoint;

import de.pridanex.api.comm.endpoint.service.Service;

/**
 * Engine, an der weitere Services des Endpoint-Protokolls angemeldet werden können
 */
public interface EndpointEngine {

	public void addService(Service service);

	public void removeService(Service service);
}
