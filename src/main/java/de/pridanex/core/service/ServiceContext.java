/*
 * Wraps one Service implementation and drives it through its lifecycle. The constructor
 * instantiates the service class, prepares its directories, persisted settings, configuration with
 * class-based defaults and a dedicated log4j logger with a rolling file, then hands itself to the
 * service and registers for global log level changes. initializeService, startService and
 * shutdownService move currentState between INITIALIZED, STARTET and ERROR. setConfig runs
 * configChange twice on one event: a test pass that only records results, then, if no entry
 * failed, an apply pass after the new properties are stored.
 */
package de.pridanex.core.service;

import de.pridanex.core.GlobalLogLevelListener;
import de.pridanex.core.ServerContext;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeEventImpl;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationChangeResult;
import de.pridanex.core.config.PersistenceConfiguration;
import de.fernausoft.commons.config.ReadOnlyConfig;
import de.bravania.shared.config.Configuration;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class ServiceContext implements GlobalLogLevelListener, AbstractServiceContext {
    
    /**
     * Lifecycle states kept in currentState; the constructor sets INSTANTIATED and the lifecycle
     * methods below switch between INITIALIZED, STARTET and ERROR.
     */
    public static enum ServiceState {
        
        INSTANTIATED,
        INITIALIZED,
        STARTET,
        ERROR,
        STOPPED,
        HALT;
    }
    
    
    /**
     * Class-wide logger for lifecycle and configuration messages, separate from the per-service
     * serviceLogger.
     */
    private static Logger logger = Logger.getLogger(ServiceContext.class);
    
    private ServerContext serverContext;
    private Class<? extends Service> serviceClass;
    private Service service;
    private ServiceState currentState;
    private String serviceId;
    /**
     * Built as <work path>/services/<serviceId>; only the path is computed, the constructor does
     * not create this directory.
     */
    private File workDirectory;
    
    /**
     * Holds service.properties, service.config and service.log; created by the constructor with
     * mkdirs.
     */
    private File serviceDirectory;
    private Configuration serviceConfiguration;
    private PersistenceConfiguration serviceProperties;
    private Logger serviceLogger;
    
    
    
    public ServiceContext (final ServerContext serverContext, final Class<? extends Service> serviceClass)
            throws InstantiationException, IllegalAccessException, IOException {
        this.serverContext = serverContext;
        this.serviceClass = serviceClass;
        this.currentState = ServiceState.INSTANTIATED;
        
        // Needs an accessible no-argument constructor; InstantiationException or
        // IllegalAccessException propagate to the caller and no context is built.
        service = serviceClass.newInstance();
        serviceId = service.getServiceId();
        workDirectory = new File(serverContext.getServerProperties().getWorkPath(), "services"+File.separatorChar+serviceId);
        serviceDirectory = new File(serverContext.getServerProperties().getServicesPath(), serviceId);
        
        serviceDirectory.mkdirs();
        
        final File propertiesFile = new File(serviceDirectory, "service.properties");
        serviceProperties = new PersistenceConfiguration(propertiesFile);
        
        
        final File configurationFile = new File(serviceDirectory, "service.config");
        // Two separate files: service.config backs the Configuration, while service.properties is
        // exposed unchanged through getSettings.
        serviceConfiguration = new Configuration(new PersistenceConfiguration(configurationFile));
        
        final Class<? extends AbstractServiceConfigurationParameter> defaultValues = service.getConfigurationParameterClass();
        // When the service declares no parameter class, the base
        // AbstractServiceConfigurationParameter supplies the defaults, so keys such as "enabled",
        // "logger.level" and "debugging" are expected to resolve either way.
        if ( defaultValues != null ) {
            serviceConfiguration.applyDefaultsFromClass(defaultValues);
        } else {
            serviceConfiguration.applyDefaultsFromClass(AbstractServiceConfigurationParameter.class);
        }
        
        
        serviceLogger = Logger.getLogger( _getLoggerName() );
        // A level is only applied if one was stored differently from the default; otherwise the
        // logger keeps whatever level log4j already gives it.
        if ( !serviceConfiguration.isDefault("logger.level") ) {
            final String logLevel = serviceConfiguration.getString("logger.level");
            serviceLogger.setLevel(Level.toLevel(logLevel));
            serviceLogger.info("Logger mit Level "+logLevel+" wiederhergestellt");
        }
        
        final String logFile = serviceDirectory.getAbsolutePath()+File.separatorChar+"service.log";
        RollingFileAppender rollingFileAppender;
        try {
            // Appends to the existing service.log; the pattern comes from the server properties
            // key shown, not from this class.
            rollingFileAppender = new RollingFileAppender(
                new PatternLayout(serverContext.getServerProperties().getProperty("org.apache.log4j.RollingFileAppender#PatternLayout")), 
                logFile, 
                true);
            rollingFileAppender.setName(service.getServiceName());
            
            // Five backups of 5MB plus the active file keep at most about 30MB of logs per
            // service.
            rollingFileAppender.setMaxBackupIndex(5);
            rollingFileAppender.setMaxFileSize("5MB");
            
            // activateOptions opens the file with the settings above, so it must come after the
            // setters and before the appender is attached.
            rollingFileAppender.activateOptions();
            serviceLogger.addAppender(rollingFileAppender);
        } catch (IOException e) {
            // An IOException is only logged; construction continues and the service logger then
            // has no file appender.
            logger.fatal(e.getMessage(), e);
        }
        
        
        // Called only after configuration and logger exist, so the service can use them as soon as
        // it receives the context.
        service.setServiceContext(this);
        
        // Registration makes globalLogLevelChange call _revalidateLogLevel whenever the server
        // level changes.
        serverContext.addGlobalLogLevelChanged(this);
    }
    
    
    
    // ----------------------------------  interne Hilfsmethoden
    
    /**
     * Liefert den Loggernamen des Service, ersatzweise den Paketnamen der Serviceklasse.
     */
    private String _getLoggerName () {
        String loggerName = service.getLoggerName();
        if ( loggerName == null ) {
            // Fallback when the service supplies no logger name, so log output still goes to a
            // logger named after the service's package.
            loggerName = serviceClass.getPackage().getName();
        }
        return loggerName;
    }
    
    /**
     * Setzt das Loglevel des Service-Loggers neu, bezogen auf das globale Loglevel des Servers.
     */
    private void _revalidateLogLevel () {
        final Level ourLogLevel = Level.toLevel(serviceConfiguration.getString("logger.level"));
        final Level globalLogLevel = serverContext.getGlobalLogLevel();
        Level newLogLevel = ourLogLevel;
        // Keeps the less strict of the two levels. Example: local ERROR, global WARN gives WARN
        // because ERROR >= WARN; local DEBUG, global WARN stays DEBUG.
        if ( ourLogLevel.isGreaterOrEqual(globalLogLevel) ) {
            // das lokale LogLevel ist zu hoch eingestellt...
            newLogLevel = globalLogLevel;
        }
        serviceLogger.setLevel(newLogLevel);
    }
    
    
    
    
    
    // ----------------------------------  Allgemeine Parameter
    
    @Override
    public boolean isDebuggingEnabled () {
        // Reads the "debugging" key; without a stored value the class defaults apply.
        return serviceConfiguration.getBoolean("debugging");
    }
    
    
    @Override
    public ServerContext getServerContext () {
        return serverContext;
    }
    @Override
    public Configuration getConfiguration() {
        return serviceConfiguration;
    }
    @Override
    public PersistenceConfiguration getSettings () {
        return serviceProperties;
    }
    
    
    
    // ----------------------------------  Wichtige Methoden für den Servicehaushalt
    
    /**
     * Nimmt die Parametereinstellungen auf
     * 
     * @param event
     * @param isTest
     * @throws ConfigurationChangeException 
     */
    private void configChange (final ConfigurationChangeEvent event, final boolean isTest) 
            throws ConfigurationChangeException {
        
        ConfigurationChangeEntry entry = event.getConfigurationChangeEntry("enabled");
        // Example: enabled=true while INITIALIZED; the test pass only marks Ok, the apply pass
        // calls internalStartService. A start failure is reported on the entry rather than thrown,
        // and currentState is not set to ERROR here.
        if ( entry.getNewValue().getBoolean() && currentState != ServiceState.STARTET ) {
            if ( currentState == ServiceState.INITIALIZED ) {
                try {
                    if ( !isTest ) {
                        internalStartService();
                    }
                    entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
                } catch (ServiceException e) {
                    entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Fehler beim Starten: "+e.getLocalizedMessage());
                }
            } else if ( currentState == ServiceState.STARTET ) {
                entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Der Dienst läuft bereits");
            } else {
                entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Der Dienst hat einen ungültigen Zustand: "+currentState);
            }
        } else if ( !entry.getNewValue().getBoolean() && currentState == ServiceState.STARTET ) {
            // Dienst stoppen
            if ( currentState == ServiceState.STARTET ) {
                if ( !isTest ) {
                    shutdownService();
                }
                // setAllOk marks every entry, and the following return skips the logging and
                // debugging handling and the service's own configChange.
                event.setAllOk();
            } else {
                entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Der Dienst läuft nicht");
            }
            return;
        } 
        
        
        
        // Now, check for Logging-Level
        entry = event.getConfigurationChangeEntry("logger.level");
        // Only in the apply pass; the configured level is set as-is, and comparison with the
        // global level happens only in _revalidateLogLevel.
        if ( entry.hasChanged() && !isTest ) {
            logger.info("Logging für "+serviceLogger.getName()+" wurde auf "+Level.toLevel(entry.getNewValue().getString())+" geändert");
            serviceLogger.setLevel( Level.toLevel(entry.getNewValue().getString()) );
        }
        
        // Now, check for debugging
        entry = event.getConfigurationChangeEntry("debugging");
        // isTest is not checked here, so this runs in both the test and the apply pass.
        if ( entry.hasChanged() ) {
            if ( entry.getNewValue().getBoolean() ) {
                logger.warn("Debugging für "+serviceLogger.getName()+" wurde aktiviert");
            } else {
                logger.info("Debugging für "+serviceLogger.getName()+" wurde deaktiviert");
            }
        }
        
        
        // OK, Einstellungen von Betrieb und Debugging sind durch.
        // Nun dem Service mitteilen, was passiert ist
        event.setOkTestResults(new String[]{
            "enabled",
            "logger.level",
            "debugging"
        });
        // The service receives the event after the three generic keys are marked Ok, with the same
        // isTest flag, so it can validate its own keys in the first pass and act in the second.
        service.configChange(event, isTest);
    }
    
    
    
    @Override
    public File getWorkDirectory () {
        return workDirectory;
    }
    @Override
    public File getTempDirectory () {
        // Returns the server's shared temp directory, not a per-service one.
        return serverContext.getTmpDir();
    }

    @Override
    public String getServiceId () {
        return serviceId;
    }

    
    
    /**
     * Initialisiert den Service
     */
    public void initializeService () {
        try {
            logger.trace("Service "+service.getServiceName()+" wird initialisiert");
            // On success the state becomes INITIALIZED; any exception, checked or not, leaves
            // ERROR and is logged, never rethrown.
            service.initialize();
            currentState = ServiceState.INITIALIZED;
            logger.trace("Service "+service.getServiceName()+" erfolgreich initialisiert");
        } catch (final ServiceException e) {
            currentState = ServiceState.ERROR;
            logger.error("Während der Initialisierung des Service '"+service.getServiceName()+"' kam es zu einem Fehler: "+e.getLocalizedMessage(), e);
        } catch (final Exception e) {
            currentState = ServiceState.ERROR;
            logger.error("Während der Initialisierung des Service '"+service.getServiceName()+"' kam es zu einem Fehler: "+e.getLocalizedMessage(), e);
        }
    }
    
   /**
     * Startet den Service
     */
    void startService () {
        // Does nothing unless INITIALIZED and "enabled" is true; a disabled service simply stays
        // INITIALIZED.
        if ( currentState ==  ServiceState.INITIALIZED ) {
            if ( serviceConfiguration.getBoolean("enabled") ) {
                try {
                    internalStartService();
                } catch (final ServiceException e) {
                    currentState = ServiceState.ERROR;
                    logger.error("Während dem Starten des Service '"+service.getServiceName()+"' kam es zu einem Fehler: "+e.getLocalizedMessage(), e);
                } catch (final Exception e) {
                    currentState = ServiceState.ERROR;
                    logger.error("Während dem Starten des Service '"+service.getServiceName()+"' kam es zu einem Fehler: "+e.getLocalizedMessage(), e);
                }
            }
        }
    }
    
    /**
     * Stoppt den Service und setzt ihn auf den Status INITIALIZED zurück.
     */
    void shutdownService () {
        // Only a running service is stopped; on success it returns to INITIALIZED so it can be
        // started again through configChange.
        if ( currentState == ServiceState.STARTET ) {
            try {
                logger.trace("Service "+service.getServiceName()+" wird gestoppt");
                service.shutdown();
                currentState = ServiceState.INITIALIZED;
                logger.trace("Service "+service.getServiceName()+" erfolgreich gestoppt");
            } catch (final Exception e) {
                currentState = ServiceState.ERROR;
                logger.error("Während dem Stoppen des Service '"+service.getServiceName()+"' kam es zu einem Fehler: "+e.getLocalizedMessage(), e);
            }
        }
    }
    
    
    public ServiceState getCurrentState () {
        return currentState;
    }
    
    public Service getService () {
        return service;
    }

    
    
    
    // ----------------------------------  öffentliche Methoden
    
    @Override
    public ConfigurationChangeResult setConfig (final Properties newConfig) throws ConfigurationChangeException, IOException {
        try {
            // The event compares a read-only view of the current configuration with the new
            // properties layered over the same defaults.
            final ConfigurationChangeEventImpl event = new ConfigurationChangeEventImpl(
                serverContext,
                new ReadOnlyConfig<>(serviceConfiguration),
                new Configuration(newConfig, serviceConfiguration.getDefaultsFromClass()),
                serviceConfiguration.getDefaultsFromClass()
            );
            
            // Test pass: entries get results but nothing is started, stopped or persisted.
            configChange(event, true);
            // OK, event abgestimmt. Nun die Aktionen auf die Änderung 
            if ( !event.isError() ) {
                if ( event.hasChanged() ) {
                    // New properties replace the stored ones only when something differs, before
                    // the apply pass runs.
                    serviceConfiguration.getBaseConfig().replaceProperties(newConfig);
                }
                // The apply pass reuses the same event, so results set in the test pass remain
                // visible to the caller.
                configChange(event, false);
            }
            
            return event;
        } catch (final RuntimeException e) {
            // Only runtime exceptions are wrapped; IOException and ConfigurationChangeException
            // from the calls above propagate unchanged.
            throw new ConfigurationChangeException("Laufzeitfehler beim Anwenden der Einstellung für den Service "+getService().getServiceName(), e);
        }
    }
    
    
    @Override
    public void globalLogLevelChange (final Level oldLogLevel, final Level newLogLevel) {
        _revalidateLogLevel();
    }
    
    
    
    /**
     * Startet den Service, sofern er initialisiert oder gestoppt ist.
     *
     * @throws ServiceException 
     */
    private void internalStartService () 
            throws ServiceException {
        
        // Accepts STOPPED as well as INITIALIZED; any other state throws a ServiceException naming
        // the current state.
        if ( currentState == ServiceState.INITIALIZED || currentState == ServiceState.STOPPED ) {
            logger.trace("Service "+service.getServiceName()+" wird gestartet");
            
            service.start();
            // The state changes only after service.start() returns, so a failing start leaves the
            // state as it was for the caller to handle.
            currentState = ServiceState.STARTET;
            
            logger.trace("Service "+service.getServiceName()+" erfolgreich gestartet");
        } else {
            throw new ServiceException("Der Service befindet sich nicht im erwarteten Zustand. Erwartet: "+ServiceState.INITIALIZED+" oder "+ServiceState.STOPPED+", Ist: "+currentState);
        }
    }
    
}
