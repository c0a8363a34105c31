package de.pridanex.core.service.old;

import de.pridanex.core.service.ServiceException;

/**
 * Basis der alten Services: hält den Kontext, Initialisieren und Stoppen tun nichts.
 */
public abstract class AbstractServerServiceOld implements ServerServiceOld {

	private ServerServiceContextOld serviceContext;

	@Override
	public void setServiceContext(ServerServiceContextOld serviceContext) {
		this.serviceContext = serviceContext;
	}

	public ServerServiceContextOld getServiceContext() {
		return serviceContext;
	}

	@Override
	public void initialize() throws ServiceException {
	}

	@Override
	public void shutdown() throws ServiceException {
	}
}
