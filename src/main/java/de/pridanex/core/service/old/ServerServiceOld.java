/*
 * Contract of an old-style service: it has a name, receives its context through a setter and
 * exposes lifecycle hooks that may each fail with ServiceException.
 */
package de.pridanex.core.service.old;

import de.pridanex.core.service.ServiceException;

/**
 * Service der alten Form, verwaltet von {@link ServerServiceInformationOld}
 */
public interface ServerServiceOld {

	public String getServiceName();

	public void setServiceContext(ServerServiceContextOld serviceContext);

	public void initialize() throws ServiceException;

	public void start() throws ServiceException;

	public void shutdown() throws ServiceException;
}
