package de.pridanex.core.service;

import de.pridanex.core.ServerContext;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationChangeResult;
import de.pridanex.core.config.PersistenceConfiguration;
import de.bravania.shared.config.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Gemeinsame Sicht auf den Kontext eines Service, gleich ob er im Kompatibilitätsmodus
 * ({@link ServiceContext}) oder dynamisch ({@link DynamicServiceContext}) läuft.
 */
public interface AbstractServiceContext {

	public boolean isDebuggingEnabled();

	public ServerContext getServerContext();

	/**
	 * @return die Einstellungen des Service (service.config)
	 */
	public Configuration getConfiguration();

	/**
	 * @return die internen Werte des Service (service.properties)
	 */
	public PersistenceConfiguration getSettings();

	public File getWorkDirectory();

	public File getTempDirectory();

	public String getServiceId();

	/**
	 * Prüft und übernimmt eine neue Konfiguration des Service.
	 */
	public ConfigurationChangeResult setConfig(Properties newConfig) throws ConfigurationChangeException, IOException;
}
