/*
 * Registers the dynamic service M106, which has no interfaces of its own. Configuration changes
 * have no effect, and start and shutdown only log a line with the service id.
 */
package de.pridanex.core.service.manufacturer.formondo;

import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.AbstractDynamicService;
import de.pridanex.core.service.ServiceException;

import org.apache.log4j.Logger;

/**
 * M106 Formondo: dynamischer Dienst ohne eigene Schnittstellen; er wird nur registriert, gestartet
 * und gestoppt.
 */
public class FormondoService extends AbstractDynamicService {

  private static final Logger logger = Logger.getLogger(FormondoService.class);

  public FormondoService() {
    super("M106", "Formondo");
  }

  /**
   * Accepts every configuration change without any effect and never throws.
   */
  @Override
  public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
  }

  /**
   * Does nothing that can fail, so no ServiceException is ever raised here.
   */
  @Override
  public void start() throws ServiceException {
    logger.info("Dienst " + getServiceId() + " gestartet");
  }

  @Override
  public void shutdown() {
    logger.info("Dienst " + getServiceId() + " gestoppt");
  }
}
