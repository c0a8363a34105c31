package de.pridanex.core.service;

import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;

/**
 * Teil eines Service im Kompatibilitätsmodus: der Service reicht Initialisierung, Start, Stopp und
 * Konfigurationsänderungen an ihn weiter.
 */
public interface SubService {

	public void initialize() throws ServiceException;

	public void start() throws ServiceException;

	public void shutdown();

	public void stop();

	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException;
}
