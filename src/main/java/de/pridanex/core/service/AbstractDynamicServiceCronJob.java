package de.pridanex.core.service;

import de.pridanex.core.ServerContext;

import org.quartz.Job;

/**
 * Cronjob eines dynamischen Service: {@link #service} ist die laufende Instanz (oder
 * <code>null</code>, wenn der Service gestoppt ist).
 */
public abstract class AbstractDynamicServiceCronJob<T extends DynamicService> implements Job {

	protected T service;

	public AbstractDynamicServiceCronJob() {
		this.service = ServerContext.getSingleInstance().getServiceEngine().getDynamicService(getServiceClass());
	}

	protected abstract Class<T> getServiceClass();
}
