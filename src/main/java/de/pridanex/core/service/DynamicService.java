package de.pridanex.core.service;

import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.bravania.shared.service.ServiceGlobals;

/**
 * Ein dynamischer Service: Betrieb, Debugging und Loglevel hält der {@link DynamicServiceContext},
 * gestartet und gestoppt wird er über die Engine ("Core::Service").
 */
public interface DynamicService {

	public String getServiceId();

	public String getServiceName();

	/**
	 * @return Klasse mit den Vorgabewerten der Konfiguration oder <code>null</code>
	 */
	public Class<? extends ServiceGlobals> getConfigurationParameterClass();

	public void setServiceContext(DynamicServiceContext serviceContext);

	public void start() throws ServiceException;

	public void shutdown();

	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException;
}
