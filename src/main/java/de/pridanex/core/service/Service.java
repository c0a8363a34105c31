package de.pridanex.core.service;

import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;

/**
 * Ein Service im Kompatibilitätsmodus: er wird vom {@link ServiceContext} initialisiert und über den
 * Parameter "enabled" seiner service.config gestartet und gestoppt.
 */
public interface Service {

	public String getServiceId();

	public String getServiceName();

	/**
	 * @return Name des Service-Loggers oder <code>null</code> für den Paketnamen der Serviceklasse
	 */
	public String getLoggerName();

	/**
	 * @return Klasse mit den Vorgabewerten der Konfiguration oder <code>null</code>
	 */
	public Class<? extends AbstractServiceConfigurationParameter> getConfigurationParameterClass();

	public void setServiceContext(ServiceContext serviceContext);

	public void initialize() throws ServiceException;

	public void start() throws ServiceException;

	public void shutdown();

	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException;
}
