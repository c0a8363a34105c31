/*
 * Minimal compatibility-mode service registered under the ID "M101" with the display name given
 * below. It relies on AbstractService for context handling and only logs when it is started or
 * stopped.
 */
package de.pridanex.core.service.manufacturer.ag;

import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.AbstractService;
import de.pridanex.core.service.ServiceException;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;

import org.apache.log4j.Logger;

/**
 * M101 AG: Dienst ohne eigene Schnittstellen; er wird nur registriert, gestartet und gestoppt.
 */
public class ServiceEntry extends AbstractService {

  private static final Logger logger = Logger.getLogger(ServiceEntry.class);

  public ServiceEntry() {
    super("M101", "Schnittstellenpaket AG");
  }

  @Override
  public Class<? extends AbstractServiceConfigurationParameter> getConfigurationParameterClass() {
    // Returning null declares no class of its own for configuration defaults.
    return null;
  }

  /**
   * The body is empty, so configuration changes trigger nothing in either pass.
   */
  @Override
  public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
  }

  @Override
  public void start() throws ServiceException {
    logger.info("Dienst " + getServiceId() + " gestartet");
  }

  @Override
  public void shutdown() {
    logger.info("Dienst " + getServiceId() + " gestoppt");
  }
}
