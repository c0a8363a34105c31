package de.pridanex.core.service;

import de.pridanex.core.ServerContext;

import org.quartz.Job;

/**
 * Cronjob eines Service im Kompatibilitätsmodus, der seinen Service über die Klasse findet
 */
public abstract class AbstractServiceCronJob<T extends Service> implements Job {

	protected T findService(Class<T> serviceClass) throws ServiceException {
		T service = ServerContext.getSingleInstance().getServiceEngine().getService(serviceClass);
		if (service == null) {
			throw new ServiceException("Service " + serviceClass.getName() + " ist nicht registriert");
		}
		return service;
	}
}
