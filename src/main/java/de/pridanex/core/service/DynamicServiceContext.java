/*
 * Creates and runs one dynamic service. The constructor instantiates the service class by
 * reflection, opens its service.properties and its service.config with defaults, gives it its own
 * rolling log file and hands it this context. startService and shutdownService run under the
 * object's lock and track the result in running. setConfig runs a test pass and an apply pass of
 * configChange on a running service. The request handlers at the end change the
 * ServiceContextProperties, have the ServiceEngine save them and answer with the current
 * parameters.
 */
package de.pridanex.core.service;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.core.GlobalLogLevelListener;
import de.pridanex.core.ServerContext;
import de.pridanex.core.config.ConfigurationChangeEventImpl;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationChangeResult;
import de.pridanex.core.config.PersistenceConfiguration;
import de.pridanex.core.generic.JSONMethodResponse;
import de.pridanex.core.statics.Environment;
import de.fernausoft.commons.config.ReadOnlyConfig;
import de.bravania.shared.ErrorCode;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.config.Configuration;
import de.bravania.shared.service.AbstractDynamicServiceConfigurationParameter;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.json.JSONObject;

/**
 * Kontext eines dynamischen Service. Betrieb, Debugging und Loglevel stehen in den
 * {@link ServiceContextProperties} (von der {@link ServiceEngine} in der Datenbank gespeichert),
 * die übrigen Einstellungen in &lt;servicesPath&gt;/&lt;id&gt;/service.config.
 */
public class DynamicServiceContext implements AbstractServiceContext, GlobalLogLevelListener {

	private static Logger logger = Logger.getLogger(DynamicServiceContext.class);

	private final String serviceId;
	private final ServiceEngine serviceEngine;
	private final ServerContext serverContext;
	private final ServiceContextProperties serviceContextProperties;
	private final File workDirectory;

	private DynamicService service;
	private Configuration serviceConfiguration;
	private PersistenceConfiguration serviceSettings;
	private Logger serviceLogger;
	/**
	 * Only startService and shutdownService set it; it is volatile so that setConfig and
	 * getCurrentParameter, which don't take the lock, see the latest value.
	 */
	private volatile boolean running = false;

	/**
	 * Erzeugt den Service. Scheitert das, wird es protokolliert und der Service lässt sich nicht starten.
	 */
	public DynamicServiceContext(String serviceId, ServiceEngine serviceEngine, ServiceContextProperties serviceContextProperties,
			Class<? extends DynamicService> serviceClass) {
		this.serviceId = serviceId;
		this.serviceEngine = serviceEngine;
		this.serverContext = serviceEngine.getServerContext();
		this.serviceContextProperties = serviceContextProperties;
		// The work directory lies under the server work path, apart from the services-path
		// directory that holds the config files and the log; only the latter is created here.
		this.workDirectory = new File(serverContext.getServerProperties().getWorkPath(), "services" + File.separatorChar + serviceId);

		File serviceDirectory = new File(serverContext.getServerProperties().getServicesPath(), serviceId);
		serviceDirectory.mkdirs();

		try {
			DynamicService newService = serviceClass.getDeclaredConstructor().newInstance();

			serviceSettings = new PersistenceConfiguration(new File(serviceDirectory, "service.properties"));
			serviceConfiguration = new Configuration(new PersistenceConfiguration(new File(serviceDirectory, "service.config")));
			Class<?> defaultValues = newService.getConfigurationParameterClass();
			// A null defaults class falls back to the common base parameters, so service.config
			// always gets the base defaults.
			serviceConfiguration.applyDefaultsFromClass(defaultValues != null ? defaultValues : AbstractDynamicServiceConfigurationParameter.class);

			// The logger is named after the service class's package, so with log4j's default
			// additivity, loggers below that package also reach this appender and service.log.
			serviceLogger = Logger.getLogger(serviceClass.getPackage().getName());
			RollingFileAppender rollingFileAppender = new RollingFileAppender(
					new PatternLayout(serverContext.getServerProperties().getProperty(Environment.ROLLING_FILE_APPENDER_PATTERN_LAYOUT)),
					new File(serviceDirectory, "service.log").getAbsolutePath(), true);
			rollingFileAppender.setName(newService.getServiceName());
			// Keeps service.log plus up to five backups of 5MB each, appending across restarts.
			rollingFileAppender.setMaxBackupIndex(5);
			rollingFileAppender.setMaxFileSize("5MB");
			rollingFileAppender.activateOptions();
			serviceLogger.addAppender(rollingFileAppender);

			// The service gets its context, and only after that is it assigned to the field as the
			// last setup step. A failure anywhere above therefore leaves service null, and
			// startService and setConfig then throw.
			newService.setServiceContext(this);
			service = newService;
			revalidateLogLevel();
			// Registered only after serviceLogger exists, so globalLogLevelChange never calls
			// revalidateLogLevel without a logger.
			serverContext.addGlobalLogLevelChanged(this);
		} catch (ReflectiveOperationException | IOException | RuntimeException e) {
			logger.error("Der Service " + serviceId + " (" + serviceClass.getName() + ") konnte nicht erzeugt werden: " + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Das eigene Loglevel gilt, außer das globale Loglevel des Servers ist feiner.
	 */
	private void revalidateLogLevel() {
		Level ourLogLevel = serviceContextProperties.getLogLevel();
		Level globalLogLevel = serverContext.getGlobalLogLevel();
		// The finer of the two levels wins. Example: own DEBUG with global INFO gives DEBUG, and
		// own WARN with global INFO gives INFO, because WARN is greater than or equal to INFO.
		serviceLogger.setLevel(ourLogLevel.isGreaterOrEqual(globalLogLevel) ? globalLogLevel : ourLogLevel);
	}

	@Override
	public void globalLogLevelChange(Level oldLogLevel, Level newLogLevel) {
		revalidateLogLevel();
	}

	// ----------------------------------  Allgemeine Parameter

	@Override
	public boolean isDebuggingEnabled() {
		return serviceContextProperties.isDebugging();
	}

	@Override
	public ServerContext getServerContext() {
		return serverContext;
	}

	@Override
	public Configuration getConfiguration() {
		return serviceConfiguration;
	}

	@Override
	public PersistenceConfiguration getSettings() {
		return serviceSettings;
	}

	@Override
	public File getWorkDirectory() {
		return workDirectory;
	}

	@Override
	public File getTempDirectory() {
		return serverContext.getTmpDir();
	}

	@Override
	public String getServiceId() {
		return serviceId;
	}

	public DynamicService getService() {
		return service;
	}

	public boolean isRunning() {
		return running;
	}

	public ServiceContextProperties getServiceContextProperties() {
		return serviceContextProperties;
	}

	// ----------------------------------  Start und Stopp

	public synchronized void startService() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Der Service " + serviceId + " konnte nicht erzeugt werden");
		}
		// Starting twice does nothing. running becomes true only if service.start returns without
		// throwing, so a failed start can be retried.
		if (running) {
			return;
		}

		logger.trace("Service " + service.getServiceName() + " wird gestartet");
		service.start();
		running = true;
		logger.trace("Service " + service.getServiceName() + " erfolgreich gestartet");
	}

	public synchronized void shutdownService() {
		if (!running) {
			return;
		}

		// running is cleared even when shutdown throws, so the service counts as stopped and can
		// be started again.
		try {
			logger.trace("Service " + service.getServiceName() + " wird gestoppt");
			service.shutdown();
			logger.trace("Service " + service.getServiceName() + " erfolgreich gestoppt");
		} catch (Exception e) {
			logger.error("Während dem Stoppen des Service '" + service.getServiceName() + "' kam es zu einem Fehler: " + e.getLocalizedMessage(), e);
		}
		running = false;
	}

	/**
	 * Ein laufender Service prüft und übernimmt die Änderung selbst; bei einem gestoppten Service werden
	 * die Werte nur gespeichert und beim nächsten Start gelesen.
	 */
	@Override
	public ConfigurationChangeResult setConfig(Properties newConfig) throws ConfigurationChangeException, IOException {
		if (service == null) {
			throw new ConfigurationChangeException("Der Service " + serviceId + " konnte nicht erzeugt werden");
		}

		try {
			ConfigurationChangeEventImpl event = new ConfigurationChangeEventImpl(serverContext, new ReadOnlyConfig<>(serviceConfiguration),
					new Configuration(newConfig, serviceConfiguration.getDefaultsFromClass()), serviceConfiguration.getDefaultsFromClass());

			// Read once so that the test pass, the storing and the apply pass all follow the same
			// decision, even if the service is started or stopped meanwhile.
			boolean notifyService = running;
			if (notifyService) {
				// The first pass, with isTest true, lets the service check the new values and
				// report errors on the event before anything is stored.
				service.configChange(event, true);
			} else {
				event.setAllOk();
			}

			if (!event.isError()) {
				// ein gestoppter Service hat keine Schlüssel geprüft: seine Werte werden gespeichert
				if (event.hasChanged() || !notifyService) {
					// Storing happens only when the test pass found no error, and for a running
					// service only when the event reports a change.
					serviceConfiguration.getBaseConfig().replaceProperties(newConfig);
				}
				if (notifyService) {
					// The second pass, with isTest false, applies the values after they have been
					// stored.
					service.configChange(event, false);
				}
			}

			return event;
		} catch (RuntimeException e) {
			// Runtime failures from either pass are wrapped, so callers only deal with
			// ConfigurationChangeException and IOException.
			throw new ConfigurationChangeException("Laufzeitfehler beim Anwenden der Einstellung für den Service " + serviceId, e);
		}
	}

	// ----------------------------------  Anfragen über "Core::Service"

	public GenericServletResponse startService(ClientSession clientSession, LoginSession loginSession) throws GenericException {
		try {
			startService();
		} catch (ServiceException e) {
			throw new GenericException("Der Service " + serviceId + " konnte nicht gestartet werden: " + e.getLocalizedMessage(), e);
		}

		// The enabled flag is saved only after a successful start; a failed start throws before
		// the flag is touched.
		serviceContextProperties.setEnabled(true);
		serviceEngine.saveServiceContextProperties();
		return getCurrentParameter(clientSession, loginSession);
	}

	public GenericServletResponse stopService(ClientSession clientSession, LoginSession loginSession) throws GenericException {
		// Stopping never throws to the caller, so the disabled flag is always saved.
		shutdownService();

		serviceContextProperties.setEnabled(false);
		serviceEngine.saveServiceContextProperties();
		return getCurrentParameter(clientSession, loginSession);
	}

	/**
	 * @return enabled, debugging, logger-level und running
	 */
	public GenericServletResponse getCurrentParameter(ClientSession clientSession, LoginSession loginSession) throws GenericException {
		JSONMethodResponse response = new JSONMethodResponse(serviceContextProperties.toJSON());
		// running comes from this context, not from the stored properties, so it shows whether the
		// service is actually started.
		response.put("running", running);
		return response;
	}

	/**
	 * Übernimmt "debugging" und "logger-level" aus den Parametern; ein ungültiger Wert ändert nichts.
	 * Starten und Stoppen geht über startService/stopService.
	 */
	public GenericServletResponse setParameter(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
		Object debugging = params.opt("debugging");
		// A missing logger-level keeps the current level, and an unknown name makes toLevel return
		// null. Example: "bogus" yields null and the request fails.
		Level level = params.has("logger-level") ? Level.toLevel(String.valueOf(params.get("logger-level")), null) : serviceContextProperties.getLogLevel();
		// All checks come before any change, so a bad debugging or level value leaves the
		// properties untouched.
		if (level == null || debugging != null && !(debugging instanceof Boolean)) {
			throw new GenericException(ErrorCode.PARAMETER_FORMAT_ERROR, "debugging (true/false) oder logger-level ungültig");
		}
		if (debugging != null) {
			serviceContextProperties.setDebugging((Boolean) debugging);
		}
		serviceContextProperties.setLogLevel(level);

		// serviceLogger is null when the constructor failed; the values are still saved.
		if (serviceLogger != null) {
			revalidateLogLevel();
		}
		serviceEngine.saveServiceContextProperties();
		return getCurrentParameter(clientSession, loginSession);
	}
}
