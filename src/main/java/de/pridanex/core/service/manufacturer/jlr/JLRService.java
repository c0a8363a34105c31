/*
 * Wires the RIM context into a service lifecycle and switches it on or off when the "enabled"
 * configuration entry changes. initialize must run before start or configChange, since both use
 * rimContext, which is only created there. start, and configChange outside test mode, go through
 * applySettings, which sets started and then calls rimContext.startStopService(); stoppServices
 * clears started before making the same call.
 */
package de.pridanex.core.service.manufacturer.jlr;

import de.pridanex.api.spool.SpoolerException;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.AbstractService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.jlr.rim.RIMContext;
import de.pridanex.core.service.manufacturer.jlr.rim.RIMException;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;
import de.bravania.shared.service.manufacturer.jlr.ConfigurationParameter;

import org.apache.log4j.Logger;

/**
 * M017 Schnittstellenpaket JLR, enthält Grundkonfigurationen für den JLR Dienst
 *
 */
public class JLRService extends AbstractService implements ConfigurationParameter {

  private static final Logger logger = Logger.getLogger(JLRService.class);

  /**
   * Set by applySettings and cleared by stoppServices, so a disable returns early when nothing has
   * been applied since the last stop.
   */
  private boolean started = false;
  /**
   * Stays null until initialize succeeds.
   */
  private RIMContext rimContext;

  public JLRService() {
    super("M017", "Schnittstellenpaket JLR");
  }

  /**
   * Gibt die Klasse für die Konfigurationsparameter zurück
   *
   * @return Klasse
   */
  @Override
  public Class<? extends AbstractServiceConfigurationParameter> getConfigurationParameterClass() {
    return ConfigurationParameter.class;
  }

  @Override
  public void initialize() throws ServiceException {
    try {
      // A SpoolerException from the constructor is wrapped so that callers of initialize only ever
      // see ServiceException.
      rimContext = new RIMContext(this);
    } catch (SpoolerException e) {
      throw new ServiceException("Fehler beim initialisieren des RIM-Dienstes", e);
    }
  }

  @Override
  public void start() throws ServiceException {
    applySettings();
  }

  public RIMContext getRimContext() {
    return rimContext;
  }

  @Override
  public void configChange(ConfigurationChangeEvent event, boolean isTest)
      throws ConfigurationChangeException {

    // Only the "enabled" entry is inspected, and it is marked Ok before its value is even read.
    ConfigurationChangeEntry entry = event.getConfigurationChangeEntry("enabled");
    entry.setTestResult(ConfigurationChangeEntry.Result.Ok);

    // When disabled, the whole event is accepted without consulting the RIM context, and in test
    // mode nothing is stopped.
    if (!entry.getNewValue().getBoolean()) {
      event.setAllOk();

      if (!isTest) {
        stoppServices();
      }
    } else {
      // When enabled, the RIM context checks the event itself, and settings are applied only when
      // this is not a test.
      rimContext.configChange(event, isTest);

      if (!isTest) {
        applySettings();
      }
    }
  }

  private void applySettings() {
    try {
      logger.info("JLR Schnittstellen werden je nach Einstellung aktiviert");
      // The flag is set before the call, so it stays true even if startStopService throws, because
      // that RIMException is only logged.
      started = true;

      rimContext.startStopService();
    } catch (RIMException e) {
      logger.error("Febler beim Anwenden der Einstellungen für RIM", e);
    }
  }

  private void stoppServices() {
    try {
      if (!started) {
        return;
      }

      logger.info("JLR Schnittstellen werden deaktiviert");
      started = false;
      rimContext.startStopService();
    } catch (RIMException e) {
      logger.error("Febler beim Deaktivieren von RIM", e);
    }
  }

}
