/*
 * Base class for compatibility-mode services. It keeps the ID and display name, and it caches the
 * server context and configuration when setServiceContext is called. It provides an initialize and
 * a shutdown that do nothing, plus a null logger name. Subclasses supply start, configChange and
 * the defaults class.
 */
package de.pridanex.core.service;

import de.pridanex.core.ServerContext;
import de.pridanex.core.config.PersistenceConfiguration;
import de.bravania.shared.config.Configuration;
import de.bravania.shared.db.file.DatabaseFileServer;

/**
 * Basis der Services im Kompatibilitätsmodus
 */
public abstract class AbstractService implements Service {

	private final String serviceId;
	private final String serviceName;

	protected ServiceContext serviceContext;
	protected ServerContext serverContext;
	protected Configuration configuration;

	public AbstractService(String serviceId, String serviceName) {
		this.serviceId = serviceId;
		this.serviceName = serviceName;
	}

	@Override
	public void setServiceContext(ServiceContext serviceContext) {
		this.serviceContext = serviceContext;
		this.serverContext = serviceContext.getServerContext();
		this.configuration = serviceContext.getConfiguration();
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
	public String getLoggerName() {
		// Null selects the default logger name, the package of the service class.
		return null;
	}

	@Override
	public void initialize() throws ServiceException {
	}

	@Override
	public void shutdown() {
	}

	public ServiceContext getServiceContext() {
		return serviceContext;
	}

	public ServerContext getServerContext() {
		return serverContext;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public PersistenceConfiguration getSettings() {
		// Unlike configuration, the settings are fetched from the context on every call rather
		// than cached.
		return serviceContext.getSettings();
	}

	public boolean isDebuggingEnabled() {
		return serviceContext.isDebuggingEnabled();
	}

	public boolean isEnabled() {
		// Reads the "enabled" flag from the configuration on every call, so it reflects the latest
		// stored value.
		return configuration.getBoolean("enabled");
	}

	/**
	 * @return der Datei-Server der Datenbank für diesen Service (Name = Service-ID)
	 */
	public DatabaseFileServer getServiceFileServer() {
		return serverContext.getDatabaseEngine().getFileServer(getServiceId());
	}
}
