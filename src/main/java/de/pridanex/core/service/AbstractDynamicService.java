/*
 * Base class that keeps a dynamic service's ID and display name. Once the context calls
 * setServiceContext, it also caches the server context, configuration and settings in protected
 * fields for subclasses. Subclasses still have to supply start and configChange, and shutdown does
 * nothing unless overridden.
 */
package de.pridanex.core.service;

import de.pridanex.core.ServerContext;
import de.pridanex.core.config.PersistenceConfiguration;
import de.bravania.shared.config.Configuration;
import de.bravania.shared.service.AbstractDynamicServiceConfigurationParameter;
import de.bravania.shared.service.ServiceGlobals;

/**
 * Basis der dynamischen Services
 */
public abstract class AbstractDynamicService implements DynamicService {

	private final String serviceId;
	private final String serviceName;

	protected DynamicServiceContext serviceContext;
	protected ServerContext serverContext;
	protected Configuration configuration;
	protected PersistenceConfiguration settings;

	public AbstractDynamicService(String serviceId, String serviceName) {
		this.serviceId = serviceId;
		this.serviceName = serviceName;
	}

	@Override
	public void setServiceContext(DynamicServiceContext serviceContext) {
		this.serviceContext = serviceContext;
		// These three values are copied once; until setServiceContext runs they are null, and the
		// getters below return null.
		this.serverContext = serviceContext.getServerContext();
		this.configuration = serviceContext.getConfiguration();
		this.settings = serviceContext.getSettings();
	}

	@Override
	public String getServiceId() {
		return serviceId;
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}

	@Override
	public Class<? extends ServiceGlobals> getConfigurationParameterClass() {
		// DynamicServiceContext applies this defaults class to service.config while creating the
		// service; subclasses override it to add their own defaults.
		return AbstractDynamicServiceConfigurationParameter.class;
	}

	@Override
	public void shutdown() {
	}

	public DynamicServiceContext getServiceContext() {
		return serviceContext;
	}

	public ServerContext getServerContext() {
		return serverContext;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public PersistenceConfiguration getSettings() {
		return settings;
	}

	/**
	 * Reads the flag from the context on each call, so setServiceContext must have run first.
	 */
	public boolean isDebuggingEnabled() {
		return serviceContext.isDebuggingEnabled();
	}
}
