package de.pridanex.core.service;

import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;

/**
 * Teil eines dynamischen Service: der Service reicht Start, Stopp und Konfigurationsänderungen an
 * ihn weiter.
 */
public interface DynamicSubService {

	public void start() throws ServiceException;

	public void shutdown();

	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException;
}
