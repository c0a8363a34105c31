/*
 * Holds the single server instance. It loads the settings from the base directory, builds the
 * engines in a fixed order, drives the registered ones through the initialisation, start and
 * delayed-start phases, and stops them in reverse order on shutdown or reboot. Engines enter the
 * engines list through addEngine, and runEnginePhase skips any engine already in failedEngines, so
 * an engine that fails an early phase is not run in later ones. Setting changes pass through
 * setConfig to each ConfigurationListener twice, once to test and once to apply. The context
 * itself is one of those listeners and handles its own log-level and proxy keys. The getters
 * return what start created, so they yield null before it has run.
 */
package de.pridanex.core;

import de.pridanex.api.plugin.Version;
import de.pridanex.api.comm.CommunicationManager;
import de.pridanex.api.comm.socket.SocketEngine;
import de.pridanex.api.http.HTTPServer;
import de.pridanex.core.auth.AuthenticationEngine;
import de.pridanex.core.central.CentralServerEngine;
import de.pridanex.core.central.DefaultCentralServerEngine;
import de.pridanex.core.client.ClientEngine;
import de.pridanex.core.client.ClientEngineImpl;
import de.pridanex.core.client.EndpointUserIdentityService;
import de.pridanex.core.db.DatabaseEngine;
import de.pridanex.core.db.DefaultDatabaseEngine;
import de.pridanex.core.dms.DMSDAO;
import de.pridanex.core.dms.DMSEngine;
import de.pridanex.core.dms.DMSRuntimeException;
import de.pridanex.core.dms.cobol.CobolEngine;
import de.pridanex.core.generic.GenericServerMessageReceiverContext;
import de.pridanex.core.httpserver.DefaultHTTPServerEngine;
import de.pridanex.core.httpserver.HTTPServerEngine;
import de.pridanex.core.license.LicenseEngine;
import de.pridanex.core.license.LicenseEngineImpl;
import de.pridanex.core.mail.DefaultMailEngine;
import de.pridanex.core.mail.MailEngine;
import de.pridanex.core.message.MessageEngine;
import de.pridanex.core.microservices.BarcodeService;
import de.pridanex.core.microservices.CoreGenericService;
import de.pridanex.core.microservices.TSEService;
import de.pridanex.core.microservices.TestGenericMessageReceiver;
import de.pridanex.core.microservices.UtilsService;
import de.pridanex.core.microservices.fileserver.FileServerService;
import de.pridanex.core.microservices.filetransfer.FileTransferService;
import de.pridanex.core.message.MessageEngineImpl;
import de.pridanex.core.sms.SMSEngine;
import de.pridanex.core.spool.SpoolerEngineImpl;
import de.pridanex.core.service.ServiceEngine;
import de.pridanex.core.auth.KeyManagementService;
import de.pridanex.api.spool.SpoolerEngine;
import de.pridanex.core.sms.SMSEngineImpl;
import de.pridanex.core.status.ServerStatusEngine;
import de.pridanex.core.status.StatusEngineImpl;
import de.pridanex.core.status.appender.CoreAppender;
import de.pridanex.core.status.appender.DMSAppender;
import de.pridanex.core.status.appender.FileStatusAppender;
import de.pridanex.core.status.appender.nachtroutine.NachtroutineAppender;
import de.pridanex.core.update.DefaultUpdateEngine;
import de.pridanex.core.utils.OpenFilesCleanupListener;
import de.pridanex.core.utils.SimpleLineProtocols;
import de.pridanex.core.utils.cronjobs.TestDiskSpaceCronJob;
import de.bravania.shared.transport.TransportException;
import de.bravania.shared.transport.TransportRequest;
import de.bravania.shared.transport.TransportResponse;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeEventImpl;
import de.pridanex.core.config.ConfigurationChangeResult;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationListener;
import de.pridanex.core.config.PersistenceConfiguration;
import de.pridanex.core.cron.CronEngine;
import de.pridanex.core.cron.DefaultCronEngine;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.EngineStateListener;
import de.pridanex.core.engine.ServerEngine;
import de.pridanex.core.plugin.PluginEngine;
import de.pridanex.core.plugin.PluginEngineImpl;
import de.pridanex.core.statics.Environment;
import de.pridanex.core.statics.ServerConstants;
import de.pridanex.core.statics.StaticUpgrader;
import de.pridanex.core.utils.SSLUtils;
import de.pridanex.core.utils.Utils;
import de.pridanex.core.utils.cronjobs.MonthlyReboot;
import de.fernausoft.commons.config.ReadOnlyConfig;
import de.bravania.shared.config.Configuration;
import de.bravania.shared.config.ServerConfigurationParameter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Der Kontext des Servers: lädt die Einstellungen, erzeugt, startet und stoppt die Engines und gibt allen
 * Teilen Zugriff darauf.
 * <p>
 * Das Basisverzeichnis ist das Arbeitsverzeichnis oder die System-Property {@value #BASEDIR_PROPERTY}.
 * Ein Neustart ({@link #reboot(String)}) beendet die VM mit {@value #EXIT_CODE_REBOOT}, damit der Starter
 * den Server erneut startet; ein Herunterfahren mit 0.
 */
public class ServerContext implements ConfigurationListener, EngineStateListener {
	private static Logger logger = Logger.getLogger(ServerContext.class);

	public static final Version VERSION = ServerConstants.VERSION;
	public static int BUILD = ServerConstants.BUILD;
	public static final Version API_VERSION = ServerConstants.API_VERSION;
	public static int API_BUILD = ServerConstants.API_BUILD;

	/**
	 * System-Property mit dem Basisverzeichnis des Servers (Vorgabe: Arbeitsverzeichnis)
	 */
	public static final String BASEDIR_PROPERTY = "pridanex.basedir";

	/**
	 * Exit-Code der VM nach {@link #reboot(String)}: der Starter startet den Server dann neu
	 */
	public static final int EXIT_CODE_REBOOT = 10;

	/**
	 * Created eagerly when the class loads. The constructor sets nothing, so all state comes from
	 * start.
	 */
	private static final ServerContext singleInstance = new ServerContext();

	private File baseDir;
	private Configuration serverConfig;
	private ServerProperties serverProperties;
	/**
	 * Holds the reason the previous run stored when it shut down, read in start before this run's
	 * _shutdown overwrites it.
	 */
	private String lastShutdownReason;
	/**
	 * Starts at INFO, so the first applyLogLevels compares against INFO when deciding whether to
	 * notify listeners.
	 */
	private Level globalLogLevel = Level.INFO;
	/**
	 * Ensures _shutdown stops the engines at most once per start, whether it is reached through
	 * shutdown, reboot or the shutdown hook.
	 */
	private boolean stopped = false;
	/**
	 * Stops a repeated start on this singleton from registering a second shutdown hook.
	 */
	private boolean shutdownHookInstalled = false;

	/**
	 * Copy-on-write lists let listeners be added while setConfig or applyLogLevels are iterating,
	 * without a ConcurrentModificationException.
	 */
	private final List<ConfigurationListener> configListeners = new CopyOnWriteArrayList<>();
	private final List<GlobalLogLevelListener> globalLogLevelListeners = new CopyOnWriteArrayList<>();

	/**
	 * Alle Engines in der Reihenfolge ihrer Erzeugung; gestoppt wird in umgekehrter Reihenfolge
	 */
	private final List<ServerEngine> engines = new ArrayList<>();
	/**
	 * Engines that threw in a phase, or that reported themselves failed or uninitialised
	 * afterwards; start clears the set.
	 */
	private final Set<ServerEngine> failedEngines = new HashSet<>();

	private CronEngine cronEngine;
	private PluginEngine pluginEngine;
	private GenericServerMessageReceiverContext genericMessageReceiverContext;
	private SocketEngine socketEngine;
	private CleanupContext cleanupContext;
	private DMSEngine dmsEngine;
	private LicenseEngine licenseEngine;
	private DatabaseEngine databaseEngine;
	private MessageEngine messageEngine;
	private CentralServerEngine centralServerEngine;
	private AuthenticationEngine authenticationEngine;
	private HTTPServerEngine httpServerEngine;
	private MailEngine mailEngine;
	private SMSEngine smsEngine;
	private ClientEngine clientEngine;
	private SpoolerEngineImpl spoolerEngine;
	private ServerStatusEngine statusEngine;
	private ServiceEngine serviceEngine;
	private KeyManagementService keyManagementService;

	private ServerContext() {
	}

	public static ServerContext getSingleInstance() {
		return singleInstance;
	}

	/**
	 * Startet den Server: Einstellungen laden und aktualisieren, Engines erzeugen, initialisieren, starten
	 * und verzögert starten. Eine Engine, die dabei scheitert, wird protokolliert und nicht weiter gestartet;
	 * der Server läuft ohne sie weiter.
	 */
	public synchronized void start() throws Exception {
		ExceptionHandler.install();

		// Vor dem Laden der Einstellungen auf die Konsole loggen, danach nach deren Vorgaben
		Logger rootLogger = Logger.getRootLogger();
		ConsoleAppender console = null;
		// The console appender is added only when the root logger has no appender yet. Only in
		// that case is the rolling file appender attached further down.
		if (!rootLogger.getAllAppenders().hasMoreElements()) {
			console = new ConsoleAppender(new PatternLayout(Environment.__DEFAULT__ROLLING_FILE_APPENDER_PATTERN_LAYOUT));
			rootLogger.addAppender(console);
			rootLogger.setLevel(Level.INFO);
		}

		baseDir = new File(System.getProperty(BASEDIR_PROPERTY, System.getProperty("user.dir"))).getAbsoluteFile();
		serverConfig = new Configuration(new PersistenceConfiguration(new File(baseDir, Environment.CORE_CONFIG_FILE)));
		serverConfig.applyDefaultsFromClass(ServerConfigurationParameter.class);
		serverProperties = new ServerProperties(baseDir, serverConfig);

		// With the settings loaded, the early console appender switches to the configured layout
		// and log/pridanex.log under the base directory is added. If the backup-index setting is
		// not a number, Integer.parseInt throws and start aborts.
		if (console != null) {
			PatternLayout layout = new PatternLayout(serverProperties.getProperty(Environment.ROLLING_FILE_APPENDER_PATTERN_LAYOUT));
			console.setLayout(layout);
			RollingFileAppender file = new RollingFileAppender(layout, new File(baseDir, "log" + File.separator + "pridanex.log").getPath(), true);
			file.setMaxBackupIndex(Integer.parseInt(serverProperties.getProperty(Environment.ROLLING_FILE_APPENDER_MAX_BACKUP_INDEX)));
			file.setMaxFileSize(serverProperties.getProperty(Environment.ROLLING_FILE_APPENDER_MAX_FILE_SIZE));
			rootLogger.addAppender(file);
		}
		// Sets the root and de.pridanex levels from the loaded settings before the first real log
		// line is written.
		applyLogLevels();

		LoggerUtils.info(logger, "Starte PridaNex {0} (Build {1}) im Verzeichnis {2}", VERSION, BUILD, baseDir);

		// Must be read before this run stores a new reason, so it reflects the previous run.
		lastShutdownReason = serverProperties.getProperty(Environment.SERVER_SHUTDOWN_REASON);
		// The resets let start run again on the same singleton without carrying over engines,
		// failures or listeners from an earlier run.
		stopped = false;
		engines.clear();
		failedEngines.clear();
		configListeners.clear();
		globalLogLevelListeners.clear();
		// The results of mkdirs are ignored, so a directory that cannot be created only causes
		// errors later, where it is used.
		getTmpDir().mkdirs();
		serverProperties.getCoreWorkPath().mkdirs();
		serverProperties.getServerWorkPath().mkdirs();
		serverProperties.getServicesPath().mkdirs();

		SSLUtils.Init();
		// The keystore sits directly in the base directory, because getRepositoryPath returns
		// baseDir.
		keyManagementService = new KeyManagementService(new File(getRepositoryPath(), "keystore.p12"), serverProperties);

		// When DoUpgrades returns true, a reboot is launched on its own thread and start returns
		// before any engine exists. That thread stops nothing, saves the configuration and exits
		// with EXIT_CODE_REBOOT.
		if (StaticUpgrader.DoUpgrades(this)) {
			reboot("Upgrade der Einstellungen");
			return;
		}
		// Written only after the upgrade check, so an upgrade reboot records no start time.
		serverProperties.setLong(Environment.SERVER_START_TIME, System.currentTimeMillis());

		// Registered before every other listener added during this start, so its test and apply
		// run first in setConfig.
		addConfigListener(this);
		// The hook passes exitVm false because the VM is already exiting, and System.exit inside a
		// shutdown hook would block forever. reason is null here, so the log says "Signal".
		if (!shutdownHookInstalled) {
			// SIGTERM: geordnet herunterfahren, die VM endet danach von selbst
			Runtime.getRuntime().addShutdownHook(new Thread(() -> _shutdown(false, null, false), "ShutdownHook"));
			shutdownHookInstalled = true;
		}

		// Engines in der Reihenfolge, die ihre Konstruktoren verlangen
		cronEngine = addEngine(new DefaultCronEngine());
		// addEngine appends to engines and adds this context as state listener, which fixes the
		// phase order and the reverse stop order. The authentication engine, socket engine,
		// generic receiver context and cleanup context are not added, so neither the phases nor
		// the stop loop in _shutdown reach them.
		pluginEngine = addEngine(new PluginEngineImpl(this));
		authenticationEngine = new AuthenticationEngine(new File(baseDir, "users.xml"));
		// vor allen Engines, die in initEngine Servlets oder Web-Services anmelden
		httpServerEngine = addEngine(new DefaultHTTPServerEngine(this));
		genericMessageReceiverContext = new GenericServerMessageReceiverContext(this);
		// The port is read only once, which is why configChange reports a change of
		// communication.socket.port as RestartRequired.
		socketEngine = CommunicationManager.createSocketEngine(serverConfig.getInteger("communication.socket.port"));
		socketEngine.setUserIdentityService(new EndpointUserIdentityService());
		// Line-protocol messages for the generic-message target go to the receiver context created
		// just above.
		socketEngine.addSimpleLineProtocolHandler(GenericServerMessageReceiverContext.SLP_TARGET_GENERICMESSAGE, genericMessageReceiverContext);
		cleanupContext = new CleanupContext(this);
		new SimpleLineProtocols(this).registerServices();
		dmsEngine = addEngine(new DMSEngine(this));
		licenseEngine = addEngine(new LicenseEngineImpl(this));
		databaseEngine = addEngine(new DefaultDatabaseEngine(this));
		messageEngine = addEngine(new MessageEngineImpl(this));
		centralServerEngine = addEngine(new DefaultCentralServerEngine(this));
		mailEngine = addEngine(new DefaultMailEngine(this));
		smsEngine = addEngine(new SMSEngineImpl(this));
		clientEngine = addEngine(new ClientEngineImpl(this));
		// The spool folder lies directly in the base directory, because getRepositoryPath returns
		// baseDir.
		spoolerEngine = addEngine(new SpoolerEngineImpl(this, new File(getRepositoryPath(), "spool")));
		addEngine(new DefaultUpdateEngine(this));
		// The four status appenders are attached right after the engine is created, before any
		// phase runs.
		statusEngine = addEngine(new StatusEngineImpl(this));
		statusEngine.addStatusAppender(new CoreAppender(this));
		statusEngine.addStatusAppender(new DMSAppender(this));
		statusEngine.addStatusAppender(new FileStatusAppender(this));
		statusEngine.addStatusAppender(new NachtroutineAppender(this));
		serviceEngine = addEngine(new ServiceEngine(this));
		if (Utils.getOS() == 2)
			clientEngine.addClientConnectionListener(new OpenFilesCleanupListener(clientEngine, dmsEngine));
		// Mikrodienste als generische Empfänger
		BarcodeService.installGenericService(this);
		CoreGenericService.installGenericService(this);
		TSEService.installGenericService(this);
		TestGenericMessageReceiver.installGenericService(this);
		new UtilsService(this);
		new FileServerService(this);
		new FileTransferService(this);

		// Each phase walks the registered engines in creation order. An engine that fails
		// initialisation is skipped in Start and Verzögerter Start.
		runEnginePhase("Initialisierung", ServerEngine::initEngine);
		runEnginePhase("Start", ServerEngine::startEngine);
		// Started after the Start phase and outside runEnginePhase, so an exception here leaves
		// start instead of only marking an engine failed.
		socketEngine.startEngine();

		// Jobs are scheduled only if the cron engine started. In Quartz syntax, "0 0 4 * * ?"
		// fires every day at 04:00 and "0 30 * * * ?" fires at minute 30 of every hour.
		if (cronEngine.isStarted()) {
			cronEngine.addQuarzCronJob(MonthlyReboot.class, "0 0 4 * * ?");
			cronEngine.addQuarzCronJob(TestDiskSpaceCronJob.class, "0 30 * * * ?");
		} else {
			logger.error("Die Cron Engine läuft nicht, zeitgesteuerte Aufgaben werden nicht ausgeführt");
		}

		// Runs after the socket engine is listening and the cron jobs are scheduled.
		runEnginePhase("Verzögerter Start", ServerEngine::startEngineDelayed);

		// The fifteen addEngine calls above give, for example, "14 von 15" when one engine failed.
		LoggerUtils.info(logger, "PridaNex gestartet ({0} von {1} Engines ohne Fehler)", engines.size() - failedEngines.size(), engines.size());
	}

	/**
	 * The generic return type lets the caller store the engine in a field of its concrete type in
	 * the same statement.
	 */
	private <T extends ServerEngine> T addEngine(T engine) {
		engine.addEngineStateListener(this);
		engines.add(engine);
		return engine;
	}

	private interface EnginePhase {
		void run(ServerEngine engine) throws Exception;
	}

	/**
	 * An engine joins failedEngines when the phase throws, or when it afterwards reports isFailed
	 * or is not initialised. For example, an initEngine that returns normally but leaves the
	 * engine uninitialised still removes it from all later phases.
	 */
	private void runEnginePhase(String phase, EnginePhase enginePhase) {
		for (ServerEngine engine : engines) {
			if (failedEngines.contains(engine))
				continue;
			boolean failed = false;
			try {
				enginePhase.run(engine);
			} catch (Exception e) {
				LoggerUtils.error(logger, e, "{0}: {1} fehlgeschlagen, die Engine bleibt außer Betrieb: {2}", engine.getEngineName(), phase, e.getLocalizedMessage());
				failed = true;
			}
			if (failed || engine.isFailed() || !engine.isInitialized()) {
				failedEngines.add(engine);
				LoggerUtils.error(logger, "{0}: FAILED", engine.getEngineName());
			}
		}
	}

	@Override
	public void engineStateChanged(ServerEngine engine, EngineState state) {
		LoggerUtils.info(logger, "{0}: {1}", engine.getEngineName(), state);
	}

	/**
	 * Fährt den Server herunter (in einem eigenen Thread, damit der Aufrufer seine Sperren freigeben kann)
	 * und beendet die VM mit 0.
	 */
	public void shutdown(String reason) {
		// Returns at once; the new thread stops everything and then exits the VM with 0.
		new ServerThread(() -> _shutdown(false, reason, true), "Shutdown").start();
	}

	/**
	 * Fährt den Server herunter (in einem eigenen Thread) und beendet die VM mit {@value #EXIT_CODE_REBOOT},
	 * damit der Starter ihn neu startet.
	 */
	public void reboot(String reason) {
		new ServerThread(() -> _shutdown(true, reason, true), "Reboot").start();
	}

	/**
	 * Stoppt die Engines in umgekehrter Reihenfolge und merkt sich den Grund (server.shutdown-reason).
	 * 
	 * @param reboot
	 *            true: Neustart anfordern
	 * @param reason
	 *            Grund oder null
	 * @param exitVm
	 *            true: VM danach beenden
	 */
	public void _shutdown(boolean reboot, String reason, boolean exitVm) {
		// Uses the same monitor as start, so a shutdown waits for a running start to finish. A
		// second call skips the stop work and only exits the VM if asked.
		synchronized (this) {
			// A null serverProperties means start never loaded the settings, so nothing is stopped
			// or saved, but exitVm still applies.
			if (serverProperties != null && !stopped) {
				stopped = true;
				LoggerUtils.info(logger, reboot ? "Neustart des Servers: {0}" : "Der Server wird heruntergefahren: {0}", reason == null ? "Signal" : reason);
				// Wartet, bis laufende Updates ihre Sperren freigegeben haben
				LockContext.getShutdownLock().lock();
				// Stopped before the engines loop, since the socket engine is not in the engines
				// list.
				if (socketEngine != null)
					socketEngine.stopEngine();
				// Reverse creation order: the service engine stops first and the cron engine last.
				for (int i = engines.size() - 1; i >= 0; i--) {
					ServerEngine engine = engines.get(i);
					try {
						engine.shutdownEngine();
						// The Cobol engine hangs off the DMS engine and is shut down directly
						// after it.
						if (engine == dmsEngine && dmsEngine.getCobolEngine() != null)
							dmsEngine.getCobolEngine().shutdownEngine();
					} catch (Exception e) {
						// An exception is logged per engine, so the remaining engines are still
						// shut down.
						LoggerUtils.error(logger, e, "{0}: Fehler beim Herunterfahren: {1}", engine.getEngineName(), e.getLocalizedMessage());
					}
				}
				serverProperties.setProperty(Environment.SERVER_SHUTDOWN_REASON, reason);
				// The reason, which is null after the hook, is written into the settings and saved
				// to the core configuration file. The cast relies on start having built
				// serverConfig over a PersistenceConfiguration.
				try {
					((PersistenceConfiguration) serverConfig.getBaseConfig()).save();
				} catch (IOException e) {
					logger.error("Die Konfiguration konnte nicht gespeichert werden", e);
				}
				logger.info("Der Server wurde heruntergefahren");
			}
		}
		// Runs outside the synchronized block. A reboot exits with 10 so the starter launches the
		// server again; a shutdown exits with 0.
		if (exitVm)
			System.exit(reboot ? EXIT_CODE_REBOOT : 0);
	}

	/**
	 * @return Grund des letzten Herunterfahrens oder Neustarts (aus dem vorigen Lauf) oder null
	 */
	public String getLastShutdownReason() {
		return lastShutdownReason;
	}

	/**
	 * @return der Starter laut Umgebungsvariable SERVERSTARTER oder null
	 */
	public ServerStarter getServerStarter() {
		return ServerStarter.fromEnvironment(System.getenv(Environment.$ENV_SERVERSTARTER));
	}

	public ServiceEndpointType getServiceEndpointType() {
		// valueOf throws IllegalArgumentException when the stored value names no constant, and
		// NullPointerException when it is missing.
		return ServiceEndpointType.valueOf(serverProperties.getProperty(Environment.SERVICE_ENDPOINT));
	}

	/**
	 * @return die eindeutige Kennung dieses Rechners; beim ersten Aufruf ermittelt und in host.unique.id gespeichert
	 */
	public synchronized String getHostId() {
		// Synchronized so that two first callers cannot generate and store two different ids. Once
		// stored, the value is returned unchanged.
		String hostId = serverProperties.getProperty(Environment.HOST_UNIQUE_ID);
		if (hostId == null) {
			hostId = Utils.tryGetUniqueHostID();
			serverProperties.setProperty(Environment.HOST_UNIQUE_ID, hostId);
		}
		return hostId;
	}

	public ServerProperties getServerProperties() {
		return serverProperties;
	}

	public Configuration getServerConfig() {
		return serverConfig;
	}

	/**
	 * Prüft die neue Server-Konfiguration bei allen {@link ConfigurationListener}n (isTest=true) und übernimmt sie,
	 * wenn keiner einen Fehler meldet (isTest=false). Die alte Konfiguration im Event ist eine Kopie des Standes
	 * vor der Übernahme.
	 */
	public ConfigurationChangeResult setConfig(Properties newConfig) throws ConfigurationChangeException, IOException {
		// Every listener tests first. Only if none reported an error is the base configuration
		// replaced, and only when something changed. Every listener is then called with
		// isTest=false, even when nothing changed. The event is returned in both outcomes, and any
		// RuntimeException is wrapped.
		try {
			Class<?> defaults = serverConfig.getDefaultsFromClass();
			// The new settings get the same defaults class as the current ones, so the comparison
			// between old and new resolves missing keys the same way.
			ConfigurationChangeEventImpl event = new ConfigurationChangeEventImpl(this,
					new ReadOnlyConfig<>(serverConfig), new Configuration(newConfig, defaults), defaults);
			for (ConfigurationListener listener : configListeners)
				listener.configChange(event, true);
			// An error from any listener in the test pass leaves the configuration untouched and
			// skips the apply pass completely.
			if (!event.isError()) {
				if (event.hasChanged())
					serverConfig.getBaseConfig().replaceProperties(newConfig);
				for (ConfigurationListener listener : configListeners)
					listener.configChange(event, false);
			}
			return event;
		} catch (RuntimeException e) {
			throw new ConfigurationChangeException("Laufzeitfehler beim Anwenden der Server-Einstellungen", e);
		}
	}

	public void addConfigListener(ConfigurationListener listener) {
		configListeners.add(listener);
	}

	/**
	 * Prüft und übernimmt die Einstellungen des Servers selbst: Loglevel, Debugging, Proxy, Versionsstand.
	 */
	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		// Log levels are reapplied only in the apply pass, and only when logger.server.level or
		// debugging.global changed.
		if (!isTest && event.hasChanged("logger.server.level", "debugging.global"))
			applyLogLevels();
		event.setOkTestResults("logger.server.level", "debugging.core", "debugging.global", "cobol.debugging",
				"http.proxy", "http.proxy.host", "http.proxy.port", "upgrade.version", "communication.socket.port");
		// Der Socket-Server öffnet seinen Port nur beim Start
		if (event.hasChanged("communication.socket.port"))
			event.getConfigurationChangeEntry("communication.socket.port").setTestResult(ConfigurationChangeEntry.Result.RestartRequired);
	}

	/**
	 * Setzt die Loglevel nach logger.others.level (server.xml), logger.server.level und debugging.global.
	 */
	private void applyLogLevels() {
		// With debugging.global true, the root logger goes to DEBUG. Otherwise it takes
		// logger.others.level, and Level.toLevel falls back to WARN when that value is missing or
		// unknown.
		boolean debugAll = Boolean.TRUE.equals(serverConfig.getBoolean("debugging.global"));
		Logger.getRootLogger().setLevel(debugAll ? Level.DEBUG : Level.toLevel(serverProperties.getProperty(Environment.LOGGER_OTHERS_LEVEL), Level.WARN));
		Level oldLevel = globalLogLevel;
		// de.pridanex gets its own explicit level, so with debugging.global on and
		// logger.server.level WARN, the server's loggers stay at WARN while all others log DEBUG.
		globalLogLevel = Level.toLevel(serverConfig.getString("logger.server.level"), Level.INFO);
		Logger.getLogger("de.pridanex").setLevel(globalLogLevel);
		// Listeners hear only real changes, for example INFO to DEBUG, and get both the old and
		// the new level.
		if (!globalLogLevel.equals(oldLevel)) {
			for (GlobalLogLevelListener listener : globalLogLevelListeners)
				listener.globalLogLevelChange(oldLevel, globalLogLevel);
		}
	}

	public void addGlobalLogLevelChanged(GlobalLogLevelListener listener) {
		globalLogLevelListeners.add(listener);
	}

	public Level getGlobalLogLevel() {
		return globalLogLevel;
	}

	/**
	 * @return der Proxy laut http.proxy, http.proxy.host und http.proxy.port oder null
	 */
	public Proxy getProxyConfiguration() {
		// Returns null unless http.proxy is true and both host and port are non-empty; only then
		// is an HTTP proxy built from them.
		if (!Boolean.TRUE.equals(serverConfig.getBoolean("http.proxy")) || !serverConfig.isNotEmpty("http.proxy.host") || !serverConfig.isNotEmpty("http.proxy.port"))
			return null;
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(serverConfig.getString("http.proxy.host"), serverConfig.getInteger("http.proxy.port")));
	}

	/**
	 * @return das Installationsverzeichnis
	 */
	public File getBaseDir() {
		return baseDir;
	}

	/**
	 * @return das Verzeichnis der Daten des Servers (hier das Basisverzeichnis)
	 */
	public File getRepositoryPath() {
		return baseDir;
	}

	public String getPathToDMSTmpDir() {
		return getDmsEngine().getDmsTmpPath().getPath();
	}

	/**
	 * Delegates to serverProperties, so this method and getTmpPath throw NullPointerException
	 * before start has loaded the settings.
	 */
	public File getTmpDir() {
		return serverProperties.getTmpPath();
	}

	public Path getTmpPath() {
		return getTmpDir().toPath();
	}

	public CronEngine getCronEngine() {
		return cronEngine;
	}

	public PluginEngine getPluginEngine() {
		return pluginEngine;
	}

	public GenericServerMessageReceiverContext getGenericMessageReceiverContext() {
		return genericMessageReceiverContext;
	}

	public SocketEngine getSocketEngine() {
		return socketEngine;
	}

	public CleanupContext getCleanupContext() {
		return cleanupContext;
	}

	public DMSEngine getDmsEngine() {
		return dmsEngine;
	}

	public CobolEngine getCobolEngine() {
		// Goes through the DMS engine, so it throws NullPointerException before start has created
		// that engine.
		return dmsEngine.getCobolEngine();
	}

	public LicenseEngine getLicenseEngine() {
		return licenseEngine;
	}

	public DatabaseEngine getDatabaseEngine() {
		return databaseEngine;
	}

	public MessageEngine getMessageEngine() {
		return messageEngine;
	}

	public CentralServerEngine getCentralServerEngine() {
		return centralServerEngine;
	}

	public HTTPServerEngine getHttpServerEngine() {
		return httpServerEngine;
	}

	public HTTPServer getHttpServer() {
		// Returns the same object as getHttpServerEngine, typed as the public HTTPServer
		// interface.
		return httpServerEngine;
	}

	public AuthenticationEngine getAuthenticationEngine() {
		return authenticationEngine;
	}

	public MailEngine getMailEngine() {
		return mailEngine;
	}

	public SMSEngine getSmsEngine() {
		return smsEngine;
	}

	public ClientEngine getClientEngine() {
		return clientEngine;
	}

	public SpoolerEngine getSpoolerEngine() {
		return spoolerEngine;
	}

	public SystemInformation getSystemInformation() {
		// Builds a new SystemInformation on each call.
		return new SystemInformation(this);
	}

	public KeyManagementService getKeyManagementService() {
		return keyManagementService;
	}

	public ServiceEngine getServiceEngine() {
		return serviceEngine;
	}

	public ServerStatusEngine getStatusEngine() {
		return statusEngine;
	}

	/**
	 * Sendet eine Anfrage an den Transport-Endpunkt des zentralen Servers (server.xml: transport.endpoint),
	 * angemeldet mit Kundennummer und Schlüssel des DMS.
	 */
	public TransportResponse sendTransportRequest(TransportRequest request) throws IOException, TransportException, DMSRuntimeException {
		// Without a DMS connection there are no credentials, so the request is refused before any
		// connection is opened.
		DMSDAO dmsDAO = dmsEngine.getDmsDAO();
		if (dmsDAO == null)
			throw new DMSRuntimeException("Keine Verbindung zum DMS");
		// The customer number and key are joined with a colon, and the UTF-8 bytes of that string
		// are Base64-encoded for Basic authentication; for example, "1:k" becomes "MTpr".
		String auth = dmsDAO.getDmsKdnr() + ":" + dmsDAO.getDmsKey();
		HttpURLConnection con = (HttpURLConnection) new URL(serverProperties.getProperty(Environment.TRANSPORT_ENDPOINT)).openConnection();
		con.setConnectTimeout(serverProperties.getInteger("socket.connect.timeout"));
		con.setReadTimeout(serverProperties.getInteger("socket.read.timeout"));
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
		try (OutputStream out = con.getOutputStream()) {
			out.write(request.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200, including other 2xx codes, raises TransportException without
		// reading the body.
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new TransportException("Der Transport-Endpunkt antwortet mit " + con.getResponseCode() + " " + con.getResponseMessage());
		try (InputStream in = con.getInputStream()) {
			return TransportResponse.parseResponse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
