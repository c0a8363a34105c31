/*
 * Manages three kinds of server services, legacy, compatibility and dynamic, through the engine
 * lifecycle, and answers generic client requests for the dynamic ones. initEngine must run first:
 * it builds one context per class in the static registries, reads each dynamic service's
 * properties from the database config (migrating old per-service files when no entry exists), and
 * registers the engine as the "Core::Service" message receiver. startEngine and shutdownEngine
 * then walk the three context lists in the same order: legacy, compatibility, dynamic. The four
 * request methods and the lookup helpers only search the lists that initEngine filled.
 */
package de.pridanex.core.service;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.core.ServerContext;
import de.pridanex.core.config.PersistenceConfiguration;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.plugin.PluginInformation;
import de.pridanex.core.service.individual.i100.HelloWorldService;
import de.pridanex.core.service.individual.i101.ServiceEntry;
import de.pridanex.core.service.individual.i102.DavidExportService;
import de.pridanex.core.service.individual.i103.HelpdeskSyncService;
import de.pridanex.core.service.manufacturer.dotzilla.CarGateService;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.pridanex.core.service.manufacturer.formondo.FormondoService;
import de.pridanex.core.service.manufacturer.hyundai.HyundaiService;
import de.pridanex.core.service.manufacturer.jlr.JLRService;
import de.pridanex.core.service.manufacturer.psa.PSAService;
import de.pridanex.core.service.manufacturer.snapon.SnaponService;
import de.pridanex.core.service.manufacturer.toyota.ToyotaService;
import de.pridanex.core.service.manufacturer.triumphadler.TriumphadlerService;
import de.pridanex.core.service.old.ServerServiceInformationOld;
import de.pridanex.core.service.old.ServerServiceOld;
import de.pridanex.core.service.old.boerse.TransferService;
import de.pridanex.core.statics.Environment;
import de.fernausoft.commons.JSONUtils;
import de.fernausoft.commons.Utils;
import de.bravania.shared.ErrorCode;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.communication.generic.server.service.ServiceConstants;
import de.bravania.shared.config.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.JSONObject;

public class ServiceEngine extends AbstractServerEngine implements GenericServlet, ServiceConstants<ClientSession, LoginSession> {

  /**
   * Legacy service classes; initEngine builds one ServerServiceInformationOld per class and skips
   * any that fail to instantiate.
   */
  private static final List<Class<? extends ServerServiceOld>> knownOldServices;

  /**
   * Compatibility service classes; their list order is the order in which they are initialized,
   * started and shut down.
   */
  private static final List<Class<? extends Service>> knownServices;

  /**
   * Dynamic service classes keyed by service ID, the same ID used in requests and in the stored
   * properties JSON. Because this is a HashMap, contexts are created in hash order, not in the
   * order of the put calls.
   */
  private static final Map<String, Class<? extends DynamicService>> knownDynamicServices;

  private static Logger logger = Logger.getLogger(ServiceEngine.class);

  /**
   * Database config key whose value is a JSON object mapping each dynamic service ID to its
   * serialized ServiceContextProperties.
   */
  private static final String PARAM_SERVICES_PROPERTIES = "services-properties";

  static {
    knownOldServices = new ArrayList<Class<? extends ServerServiceOld>>();
    knownOldServices.add(TransferService.class);

    knownServices = new ArrayList<Class<? extends Service>>();
    knownServices.add(ServiceEntry.class);
    knownServices.add(DavidExportService.class);
    /* Publische Services - Marken abhängig */
    knownServices.add(PSAService.class);
    knownServices.add(JLRService.class);
    knownServices.add(de.pridanex.core.service.manufacturer.ag.ServiceEntry.class);
    knownServices.add(de.pridanex.core.service.manufacturer.fca.ServiceEntry.class);
    knownServices.add(CarGateService.class);
    knownServices.add(SnaponService.class);

    /* Dynamische Services */
    knownDynamicServices = new HashMap<String, Class<? extends DynamicService>>();
    knownDynamicServices.put("I100", HelloWorldService.class);
    knownDynamicServices.put("I103", HelpdeskSyncService.class);
    knownDynamicServices.put("M044", ToyotaService.class);
    knownDynamicServices.put("M015", HyundaiService.class);
    knownDynamicServices.put("M012", FordService.class);
    knownDynamicServices.put("M105", TriumphadlerService.class);
    knownDynamicServices.put("M106", FormondoService.class);
  }

  private ServerContext serverContext;

  private List<ServerServiceInformationOld> servicesOld;

  private List<ServiceContext> services;

  private List<DynamicServiceContext> dynamicServices;

  /**
   * The lists start empty and are filled only by initEngine, so every lookup before that returns
   * null or throws not-found.
   */
  public ServiceEngine(ServerContext serverContext) {
    this.servicesOld = new ArrayList<ServerServiceInformationOld>();
    this.services = new ArrayList<ServiceContext>();
    this.dynamicServices = new ArrayList<DynamicServiceContext>();
    this.serverContext = serverContext;
  }

  /**
   * Dispatches on the method name, passing along the request JSON and both sessions. Any other
   * name matches no case and returns null.
   */
  @Override
  public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException {
    JSONObject params = parameter.getRequestParameter();
    ClientSession clientSession = parameter.getClientSession();
    LoginSession loginSession = parameter.getLoginSession();

    switch (method) {
      case "startService":
        return startService(clientSession, loginSession, params);
      case "stopService":
        return stopService(clientSession, loginSession, params);
      case "getCurrentParameter":
        return getCurrentParameter(clientSession, loginSession, params);
      case "setParameter":
        return setParameter(clientSession, loginSession, params);
    }

    // TODO Exception Not Found
    return null;
  }

  @Override
  public GenericServletResponse startService(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
    String serviceId = JSONUtils.getStringOrNull(params, "serviceId");
    // A missing key makes getStringOrNull return null, which is reported as PARAMETER_MISSING
    // before any lookup.
    if (!Utils.ensureNotEmpty(serviceId)) {
      throw new GenericException(ErrorCode.PARAMETER_MISSING, "serviceId");
    }

    DynamicServiceContext context = getDynamicServiceContext(serviceId);

    if (context == null) {
      throw new GenericException("Der gesuchte Service " + serviceId + " wurde nicht gefunden");
    }

    return context.startService(clientSession, loginSession);
  }

  /**
   * Same validation and lookup as startService, then delegates the stop to the matching dynamic
   * context.
   */
  @Override
  public GenericServletResponse stopService(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
    String serviceId = JSONUtils.getStringOrNull(params, "serviceId");
    if (!Utils.ensureNotEmpty(serviceId)) {
      throw new GenericException(ErrorCode.PARAMETER_MISSING, "serviceId");
    }

    DynamicServiceContext context = getDynamicServiceContext(serviceId);

    if (context == null) {
      throw new GenericException("Der gesuchte Service " + serviceId + " wurde nicht gefunden");
    }

    return context.stopService(clientSession, loginSession);
  }

  /**
   * Same validation and lookup as startService; the context builds the response from its current
   * parameters.
   */
  @Override
  public GenericServletResponse getCurrentParameter(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
    String serviceId = JSONUtils.getStringOrNull(params, "serviceId");
    if (!Utils.ensureNotEmpty(serviceId)) {
      throw new GenericException(ErrorCode.PARAMETER_MISSING, "serviceId");
    }

    DynamicServiceContext context = getDynamicServiceContext(serviceId);

    if (context == null) {
      throw new GenericException("Der gesuchte Service " + serviceId + " wurde nicht gefunden");
    }

    return context.getCurrentParameter(clientSession, loginSession);
  }

  /**
   * The whole request JSON, serviceId included, is passed on, so the context reads its new values
   * from the same object.
   */
  @Override
  public GenericServletResponse setParameter(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
    String serviceId = JSONUtils.getStringOrNull(params, "serviceId");
    if (!Utils.ensureNotEmpty(serviceId)) {
      throw new GenericException(ErrorCode.PARAMETER_MISSING, "serviceId");
    }

    DynamicServiceContext context = getDynamicServiceContext(serviceId);

    if (context == null) {
      throw new GenericException("Der gesuchte Service " + serviceId + " wurde nicht gefunden");
    }

    return context.setParameter(clientSession, loginSession, params);
  }

  @Override
  public String getEngineName() {
    return "ServiceEngine";
  }

  @Override
  public String getEngineDescription() {
    return "Diese Engine startet alle Services des Servers. "
        + "Jeder Service ist eine erweiterung in der Funktionalität, erweitert aber nicht die Kernfunktionen des Servers.";
  }

  /**
   * Order matters: properties are parsed before the dynamic contexts are built, and all contexts
   * exist before any is initialized. The receiver is registered only at the end, so requests
   * cannot reach half-built lists.
   */
  @Override
  public void initEngine() throws EngineException, StateException {
    this.setEngineState(EngineState.INITIALIZING);

    // Null means nothing has been stored yet. In that case every dynamic service takes the
    // migration or default path below.
    String propertiesString = this.serverContext.getDatabaseEngine().getDatabaseConfig().getString(PARAM_SERVICES_PROPERTIES);

    Map<String, ServiceContextProperties> servicePropertiesMap = new HashMap<>();
    if (propertiesString != null) {
      JSONObject serviceProperties = new JSONObject(propertiesString);

      // Each top-level key is a service ID. getJSONObject throws if a value is not a JSON object,
      // which aborts initEngine.
      Iterator<String> serviceIds = serviceProperties.keys();
      while (serviceIds.hasNext()) {
        String serviceId = serviceIds.next();

        servicePropertiesMap.put(serviceId, ServiceContextProperties.parseProperties(serviceProperties.getJSONObject(serviceId)));
      }
    }

    // Construction failures are logged and the class is skipped, so servicesOld holds only the
    // services that were built.
    for (Class<? extends ServerServiceOld> clazz : knownOldServices) {
      try {
        ServerServiceInformationOld serviceInformation = new ServerServiceInformationOld(this.serverContext, clazz);
        this.servicesOld.add(serviceInformation);

        logger.debug("Der Service " + serviceInformation.getService().getServiceName()
            + " ist noch ein alter Dienst und muss zukünftig migriert werden");
      } catch (InstantiationException e) {
        logger.error("Beim Erzeugen der ServiceInformation für die Klasse " + clazz.getName() + "' kam es zu einem Fehler: "
            + e.getLocalizedMessage(), e);
      } catch (IllegalAccessException e) {
        logger.error("Beim Erzeugen der ServiceInformation für die Klasse " + clazz.getName() + "' kam es zu einem Fehler: "
            + e.getLocalizedMessage(), e);
      }
    }

    // Same skip-on-failure rule as above. An IOException from the context constructor is handled
    // the same way as the reflection errors.
    for (Class<? extends Service> clazz : knownServices) {
      try {
        ServiceContext serviceContext = new ServiceContext(this.serverContext, clazz);

        Service service = serviceContext.getService();

        this.services.add(serviceContext);
        logger.debug("Der Service mit der ID " + service.getServiceId() + " (" + service.getServiceName()
            + ") arbeitet im Kompatibilitätsmodus bezogen auf das Start/Stop-Verhalten");
      } catch (InstantiationException e) {
        logger.error("Beim Erzeugen der ServiceInformation für die Klasse " + clazz.getName() + "' kam es zu einem Fehler: "
            + e.getLocalizedMessage(), e);
      } catch (IllegalAccessException e) {
        logger.error("Beim Erzeugen der ServiceInformation für die Klasse " + clazz.getName() + "' kam es zu einem Fehler: "
            + e.getLocalizedMessage(), e);
      } catch (IOException e) {
        logger.error("Beim Erzeugen der ServiceInformation für die Klasse " + clazz.getName() + "' kam es zu einem Fehler: "
            + e.getLocalizedMessage(), e);
      }
    }

    // Set whenever some dynamic service's properties differ from what is stored, so the JSON is
    // rewritten once after the loop.
    boolean saveNewConfig = false;

    Set<String> serviceIds = knownDynamicServices.keySet();
    for (String serviceId : serviceIds) {
      Class<? extends DynamicService> clazz = knownDynamicServices.get(serviceId);
      ServiceContextProperties serviceContextProperties = servicePropertiesMap.get(serviceId);

      // No stored entry: fall back to the old per-service config file if it holds an enabled flag,
      // else to default properties. Either way the new entry must be persisted.
      if (serviceContextProperties == null) {
        Configuration config = this.getOldConfigurationIfExistent(serviceId);

        if (config != null) {
          logger.info("Migriere alte Basis-Einstellungen von Service " + serviceId + " auf das neue DynamicService-Verhalten");
          serviceContextProperties = this.migrateOldSettingsToNewsSettings(config);
        } else {
          serviceContextProperties = new ServiceContextProperties();
        }

        saveNewConfig = true;
      }

      /*
       * Aktivieren eines Services muss auch die PLugins aktivieren, verwenden
       * Ausnahmebehandlungen für spezielle Services
       */
      PluginInformation pi = null;
      // Two IDs are tied to a plugin. For both, in the test environment, a file named ID +
      // ".block" in the services path exits the switch early, leaving pi null, so the plugin check
      // below is skipped for that run.
      switch (serviceId) {
        case "M012":
          if (Environment.IS_TEST_ENVIRONMENT) {
            File file = new File(this.serverContext.getServerProperties().getServicesPath(), serviceId + ".block");

            if (file.exists()) {
              logger.warn("Die Datei " + file.getAbsolutePath() + " existiert. Ein Initialstart des Service " + serviceId
                  + " wird daher umgangen");
              break;
            }
          }

          pi = this.serverContext.getPluginEngine().getPluginInformation("de.pridanex.plugin.ford");
          break;
        case "M015":
          if (Environment.IS_TEST_ENVIRONMENT) {
            File file = new File(this.serverContext.getServerProperties().getServicesPath(), serviceId + ".block");

            if (file.exists()) {
              logger.warn("Die Datei " + file.getAbsolutePath() + " existiert. Ein Initialstart des Service " + serviceId
                  + " wird daher umgangen");
              break;
            }
          }

          pi = this.serverContext.getPluginEngine().getPluginInformation("de.pridanex.plugin.hyundai");
          break;
      }

      // An enabled plugin forces the service on and marks the config for saving. A disabled one,
      // outside development, queues the plugin for removal and requests a server reboot; the loop
      // still goes on and creates this context.
      if (pi != null) {
        if (pi.getPluginEntry().getPluginSettings().isEnabled()) {
          saveNewConfig = true;
          serviceContextProperties.setEnabled(true);
        } else if (!Environment.IS_DEVELOPMENT_ENVIRONMENT) {
          this.serverContext.getPluginEngine().markPluginDeinstall(pi.getPluginPackage());
          this.serverContext.reboot("Deinstallation obsoletes Plugin " + pi.getPluginPackage());
        }
      }

      // Jetzt den Service anlegen und speichern
      DynamicServiceContext serviceContext = new DynamicServiceContext(serviceId, this, serviceContextProperties, clazz);
      this.dynamicServices.add(serviceContext);
    }

    if (saveNewConfig) {
      this.saveServiceContextProperties();
    }

    // Legacy services are initialized first, then compatibility services. Dynamic contexts receive
    // no separate initialize call here.
    for (ServerServiceInformationOld service : this.servicesOld) {
      service.initialize();
    }

    for (ServiceContext service : this.services) {
      service.initializeService();
    }

    this.serverContext.getGenericMessageReceiverContext().setGenericServerMessageReceiver("Core::Service", this);
    this.setEngineState(EngineState.INITIALIZED);
  }

  @Override
  public synchronized void startEngine() throws EngineException, StateException {
    this.setEngineState(EngineState.STARTING);

    // Legacy and compatibility services are always started; only dynamic services check their
    // enabled flag.
    for (ServerServiceInformationOld serviceContextOld : servicesOld) {
      serviceContextOld.start();
    }

    for (ServiceContext serviceContext : services) {
      serviceContext.startService();
    }

    for (DynamicServiceContext serviceContext : dynamicServices) {
      ServiceContextProperties serviceProperties = serviceContext.getServiceContextProperties();

      if (serviceProperties.isEnabled()) {
        try {
          // A ServiceException is logged and the loop moves on, so one failing dynamic service
          // does not stop the others or the STARTED state.
          serviceContext.startService();
        } catch (ServiceException e) {
          logger.error("Während des Startens von Service-ID " + serviceContext.getServiceId() + " kam es zu einem Fehler: "
              + e.getLocalizedMessage(), e);
        }
      }
    }

    this.setEngineState(EngineState.STARTED);
  }

  @Override
  public void shutdownEngine() throws StateException {
    this.setEngineState(EngineState.STOPPING);

    for (ServerServiceInformationOld serviceContextOld : servicesOld) {
      serviceContextOld.shutdown();
    }

    for (ServiceContext serviceContext : services) {
      serviceContext.shutdownService();
    }

    for (DynamicServiceContext serviceContext : dynamicServices) {
      serviceContext.shutdownService();
    }

    this.setEngineState(EngineState.STOPPED);
  }

  public ServerContext getServerContext() {
    return serverContext;
  }

  /**
   * Matches the exact runtime class with ==, so asking for a superclass or interface finds
   * nothing. Unlike getService, a miss throws instead of returning null.
   */
  public <T extends ServerServiceOld> T getOldService(Class<T> clazz) throws ServiceException {
    for (ServerServiceInformationOld serviceInformation : servicesOld) {
      if (serviceInformation.getService().getClass() == clazz) {
        return (T) serviceInformation.getService();
      }
    }

    throw new ServiceException("Der angegebene Service " + clazz.getName() + " wurde nicht gefunden");
  }

  /**
   * Searches compatibility contexts before dynamic ones and returns the first ID match; legacy
   * services are not searched.
   */
  public AbstractServiceContext getServiceContext(String serviceId) {
    if (serviceId == null) {
      return null;
    }

    for (AbstractServiceContext serviceInformation : services) {
      if (serviceId.equals(serviceInformation.getServiceId())) {
        return serviceInformation;
      }
    }

    for (AbstractServiceContext serviceInformation : dynamicServices) {
      if (serviceId.equals(serviceInformation.getServiceId())) {
        return serviceInformation;
      }
    }

    return null;
  }

  /**
   * Exact-class match as in getOldService; returns null when no compatibility service has that
   * class.
   */
  public <T extends Service> T getService(Class<T> clazz) {
    for (ServiceContext serviceInformation : services) {
      if (serviceInformation.getService().getClass() == clazz) {
        return (T) serviceInformation.getService();
      }
    }

    return null;
  }

  /**
   * Returns a service only while its context is running, so a registered but stopped or disabled
   * dynamic service yields null.
   */
  public synchronized <T extends DynamicService> T getDynamicService(Class<T> clazz) {
    for (DynamicServiceContext serviceInformation : dynamicServices) {
      if (serviceInformation.isRunning() && serviceInformation.getService().getClass() == clazz) {
        return (T) serviceInformation.getService();
      }
    }

    return null;
  }

  /**
   * Unlike getDynamicService, this returns the context whatever its running state, so requests can
   * start a stopped service.
   */
  private DynamicServiceContext getDynamicServiceContext(String serviceId) {
    if (serviceId == null) {
      return null;
    }

    for (DynamicServiceContext dynamicServiceInformation : dynamicServices) {
      if (serviceId.equals(dynamicServiceInformation.getServiceId())) {
        return dynamicServiceInformation;
      }
    }

    return null;
  }

  /**
   * Returns a configuration only when the directory services path/ID exists, holds a readable
   * service.config, and that file has a non-null "enabled" entry. An unreadable file counts the
   * same as a missing one.
   */
  private Configuration getOldConfigurationIfExistent(String serviceId) {
    File serviceDirectory = new File(this.serverContext.getServerProperties().getServicesPath(), serviceId);

    if (!serviceDirectory.exists()) {
      return null;
    }

    Configuration checkConfig = null;

    try {
      File configurationFile = new File(serviceDirectory, "service.config");

      if (configurationFile.exists()) {
        checkConfig = new Configuration(new PersistenceConfiguration(configurationFile));
      }
    } catch (IOException e) {
      // Nicht lesbare Konfiguration wird ignoriert
    }

    if (checkConfig != null) {
      if (!checkConfig.isNull("enabled")) {
        return checkConfig;
      }
    }

    return null;
  }

  /**
   * Rebuilds the whole JSON from the current dynamic contexts and overwrites the stored value. A
   * stored entry whose ID is no longer in knownDynamicServices has no context, so it is dropped on
   * the next save.
   */
  synchronized void saveServiceContextProperties() {
    JSONObject servicePropertiesJSON = new JSONObject();
    for (DynamicServiceContext serviceContext : this.dynamicServices) {
      servicePropertiesJSON.put(serviceContext.getServiceId(), serviceContext.getServiceContextProperties().toJSON());
    }

    this.serverContext.getDatabaseEngine().getDatabaseConfig().setString(PARAM_SERVICES_PROPERTIES, servicePropertiesJSON.toString());
  }

  /**
   * Example: an old config with only enabled=true gives enabled true, debugging false and level
   * INFO. log4j's Level.toLevel turns an unrecognized level string into DEBUG.
   */
  private ServiceContextProperties migrateOldSettingsToNewsSettings(Configuration config) {
    ServiceContextProperties properties = new ServiceContextProperties();

    boolean enabled = config.getBoolean("enabled", Boolean.valueOf(false));
    boolean debugging = config.getBoolean("debugging", Boolean.valueOf(false));
    String loggerLevel = config.getString("logger.level", Level.INFO.toString());

    properties.setEnabled(enabled);
    properties.setDebugging(debugging);
    properties.setLogLevel(Level.toLevel(loggerLevel));

    // Alte Flags entfernen
    config.delete("enabled");
    config.delete("debugging");
    config.delete("logger.level");
    return properties;
  }
}
