/*
 * Runs the server's update lifecycle: a daily scheduled check, a check on the first start of a
 * day, automatic update threads, and a line-based socket protocol through which an admin client
 * installs updates by hand. In each run server updates come before DMS updates. When a server
 * update needs a restart, the chosen mode is saved in the updater.resume server property and read
 * back by initEngine, so startEngine either resumes an automatic run in a new thread or waits five
 * minutes for a client to send resume update. The updateInProgress flag, guarded by the lock
 * object, is tested by automatic runs and by socket sessions before they start installing, and
 * listeners receive started and finished events around each run. Alongside this,
 * checkPostponedTasks, called on start and on every resume-mode change, completes or prepares a
 * move of the server's data to a locally installed PostgreSQL instance, tracked through the
 * dbInstaller.state property.
 */
package de.pridanex.core.update;

import de.pridanex.api.comm.socket.ClientSocketConnection;
import de.pridanex.api.comm.socket.SocketEngineException;
import de.pridanex.api.comm.socket.SocketProtocolException;
import de.pridanex.api.comm.socket.SocketProtocolHandler;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.core.LockContext;
import de.pridanex.core.ServerContext;
import de.pridanex.core.ServerThread;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationListener;
import de.pridanex.core.dms.LockException;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.statics.Environment;
import de.pridanex.core.update.dms.DMSUpdateCheckResult;
import de.pridanex.core.update.dms.DMSUpdateException;
import de.pridanex.core.update.dms.DMSUpdater;
import de.pridanex.core.update.server.ServerUpdateCheckResult;
import de.pridanex.core.update.server.ServerUpdater;
import de.pridanex.core.utils.Utils;
import de.pridanex.services.dmsserverupdates.types.Service;
import de.pridanex.services.dmsupdates.types.DMSUpdate;
import de.pridanex.services.types.DownloadInformation;
import de.pridanex.shared.security.User;
import de.pridanex.shared.security.UserRole;
import de.fernausoft.commons.config.Config;
import de.fernausoft.commons.crypt.CrypterException;
import de.bravania.shared.config.ServerConfigurationParameter;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;

/**
 * Lifecycle calls must come in order: the constructor leaves the engine CREATED, initEngine
 * accepts only CREATED and ends INITIALIZED, startEngine accepts only INITIALIZED and ends
 * STARTED, and startNewUpdateThread refuses to start a thread in any state other than STARTED.
 */
public class DefaultUpdateEngine extends AbstractServerEngine implements
	UpdateEngine, ConfigurationListener, ServerConfigurationParameter {
    private static Logger   logger					    = Logger.getLogger(DefaultUpdateEngine.class);
    /**
     * Update modes are persisted as these numbers in updater.resume. Values below MODE_MANUAL_FULL
     * are resumed automatically by startEngine, MODE_MANUAL_FULL waits for a socket client to send
     * resume update, and MODE_OFF means no resume is pending.
     */
    private static final int			MODE_OFF				    = 0;
    private static final int			MODE_AUTOMATIC_FULL			= 1;
    private static final int			MODE_AUTOMATIC_SERVER		= 2;
    private static final int			MODE_AUTOMATIC_DMS			= 3;
    private static final int                        MODE_MANUAL_FULL                        = 10;
    /**
     * Milliseconds a pending manual resume may wait for a client before ConnectionTimeoutTask
     * clears it: 300,000 ms is five minutes.
     */
    private static final long			TIMOUT_UPDATE_RESUME	    = 300000;
    /**
     * Thresholds in days for customer mails. They are turned into milliseconds with a long factor,
     * so 14 days becomes 1,209,600,000 ms and 5 days becomes 432,000,000 ms.
     */
    private static final int			UPDATE_AGE_NOTIFICATION_THRESHOLD = 14;
    private static final int			UPDATE_LAST_SUCCESSFUL_SYNC_NOTIFICATION_THRESHOLD	= 5;
    /**
     * Formats dates in customer mails as day.month.year followed by hours and minutes.
     */
    private static final SimpleDateFormat	MailDateFormat	    = new SimpleDateFormat("dd.MM.yyyy HH:mm");;
    private ServerContext			serverContext;
    /**
     * Reads and writes go through isUpdateInProgress and setUpdateInProgress, which synchronize on
     * lock. Callers that must test and set the flag in one step also hold lock around both calls,
     * because the monitor is reentrant.
     */
    private boolean			updateInProgress;
    /**
     * Pending resume mode, restored from updater.resume at start. The finally blocks of doUpdate
     * and handleUpdate and ConnectionTimeoutTask clear it back to MODE_OFF, and every change also
     * runs checkPostponedTasks.
     */
    private int			resumeMode		    = MODE_OFF;
    /**
     * Timer task that startEngine arms while it waits for a manual resume. handleUpdate cancels it
     * and nulls it once a client resumes, so the timeout cannot clear the mode in the middle of a
     * session.
     */
    private ConnectionTimeoutTask	connectionTimeoutTask	= null;
    private DMSUpdater			dmsUpdater;
    private ServerUpdater			serverUpdater;
    /**
     * Monitor for updateInProgress, shared by doUpdate and the socket protocol so their
     * test-and-set steps cannot interleave.
     */
    private Object			lock			    = new Object();
    private SocketUpdateProtocol	updateProtocol;
    private boolean			dbInstallerLock             = false;

    /**
     * Listeners are notified on the calling thread, in registration order, when each update run
     * starts and ends.
     */
    private List<UpdateListener>            updateListeners             = new ArrayList<>();
    /**
     * Handoff between startAutoUpdate and doUpdate. True means the started event was already
     * fired, so doUpdate must not fire it again, and doUpdate clears the flag on entry. It is
     * volatile so that a write made on one thread is seen on another.
     */
    private volatile boolean                updateListenersStarted      = false;

    /**
     * Quartz job created by rescheduleUpdateJob. Only its key is needed, so that the next
     * reschedule can delete this job before it adds a new one.
     */
    private JobDetail updateJobDetail                                   = null;

    /**
     * Registers this engine for configuration changes and marks it CREATED. The updaters are
     * created later, in initEngine.
     */
    public DefaultUpdateEngine(ServerContext serverContext) {
	this.serverContext = serverContext;
	serverContext.addConfigListener(this);
	setEngineState(EngineState.CREATED);
    }

    @Override
    public void addUpdateListener(UpdateListener listener) {
        // Compares by identity, so the same instance is added only once, while an equal but
        // distinct instance is still added. removeUpdateListener uses List.remove, which compares
        // with equals.
        boolean isAlreadyRegistered = false;
        for (UpdateListener l : updateListeners) {
            if (l == listener) {
                isAlreadyRegistered = true;
                break;
            }
        }
        if (!isAlreadyRegistered) {
            this.updateListeners.add(listener);
        }
    }

    @Override
    public void removeUpdateListener(UpdateListener listener) {
        this.updateListeners.remove(listener);
    }

    @Override
    public String getEngineName() {
	return "UpdateEngine";
    }

    @Override
    public String getEngineDescription() {
	return "Übernimmt den Updateprozess zu der eingestellten Uhrzeit";
    }

    @Override
    public void shutdownEngine() throws StateException {
	// Saves a pending resume as its mode number so that initEngine on the next start restores it.
	// With no resume pending, the property is left as it is.
	if (getResumeMode() != MODE_OFF) {
	    logger.warn("Shutdown bevor ein anstehender Resume durchgeführt werden konnte. Merken dieses Zustands für den nächsten Start");
	    this.serverContext.getServerProperties().setProperty("updater.resume", "" + resumeMode);
	}
	setEngineState(EngineState.STOPPED);
    }

    @Override
    public void initEngine() throws EngineException, StateException {
	if (getEngineState() != EngineState.CREATED) {
	    throw new StateException("Die Engine wurde bereits initialisert");
	}
	setEngineState(EngineState.INITIALIZING);

	// Resume Mode prüfen
	try {
	    String config = this.serverContext.getServerProperties().getProperty("updater.resume");
	    if (config != null) {
		// The property is cleared right after it is read and before it is parsed, so each value is
		// used once. An unparsable value is logged and dropped instead of failing on every start.
		this.serverContext.getServerProperties().setProperty("updater.resume", null);
		int resumeUpdateMode = Integer.parseInt(config);
		if (resumeUpdateMode != MODE_OFF) {
		    logger.trace("UPDATER_RESUME_ON_REBOOT==" + resumeUpdateMode + " / Ein Update wird fortgesetzt");
		    // setResumeMode also runs checkPostponedTasks, which here happens before the updaters
		    // below exist.
		    setResumeMode(resumeUpdateMode);
		} else {
		    logger.trace("UPDATER_RESUME_ON_REBOOT==UPDATE_MODE_NONE");
		}
	    } else {
		logger.trace("UPDATER_RESUME_ON_REBOOT nicht gesetzt");
	    }
	} catch (NumberFormatException e) {
	    logger.error(e);
	}

	this.serverUpdater = new ServerUpdater(serverContext);
	this.dmsUpdater = new DMSUpdater(serverContext);

	if (serverContext.getServerConfig().getBoolean("updater.autoinstall")) {
	    logger.info("Updates werden automatisch installiert");
	} else {
	    logger.info("Updates werden nicht automatisch installiert");
	}
	if (serverContext.getServerConfig().getBoolean("dmsupdater.disabled")) {
	    logger.info("DMS-Updates: Deaktiviert");
	}
	setEngineState(EngineState.INITIALIZED);
    }

    @Override
    public void startEngine() throws EngineException, StateException {
	if (getEngineState() != EngineState.INITIALIZED) {
	    throw new StateException("Die Engine wurde noch nicht initialisiert");
	}
	setEngineState(EngineState.STARTING);

	try {
	    // A check time that is unparsable or cannot be scheduled is only logged, and the engine
	    // still starts without a daily update job.
	    String updateCheckTime = serverContext.getServerConfig().getString("updater.checktime");
	    rescheduleUpdateJob(updateCheckTime);
	} catch (SchedulerException e) {
	    logger.error("Fehler beim hinzufügen des CronJobs für die Updates: " + e.getLocalizedMessage(), e);
	}

	try {
	    // Registers the manual-update protocol under the name update. If registration fails, the
	    // engine still reaches STARTED, just without socket updates.
	    this.updateProtocol = new SocketUpdateProtocol();
	    serverContext.getSocketEngine().addProtocolHandler("update", updateProtocol);
	} catch (SocketEngineException e) {
	    logger.error("Konnte das UpdateProtokoll nicht anmelden: " + e.getLocalizedMessage(), e);
	}

	// STARTED must be set before the resume below, because startNewUpdateThread throws in any
	// other state.
	setEngineState(EngineState.STARTED);

	if (getResumeMode() != MODE_OFF) {
	    // Automatic modes 1 to 3 restart their update thread at once. MODE_MANUAL_FULL (10) waits
	    // up to five minutes for a client to send resume update, after which ConnectionTimeoutTask
	    // drops the resume.
	    if (getResumeMode() < MODE_MANUAL_FULL) {
		logger.info("Vorheriger automatischer Updateprozess wird fortgesetzt");

		try {
		    startNewUpdateThread(getResumeMode());
		} catch (UpdateException e) {
		    logger.fatal("Konnte das Update nicht fortsetzen: " + e.getLocalizedMessage(), e);
		    // A failed automatic resume is dropped, not retried on a later start.
		    setResumeMode(MODE_OFF);
		}
	    } else {
		// Server-Neustart während einem Update. Warten auf Wiederaufnahme.
		logger.info("Warten auf manuelle Wiederaufnahme der Updates");
		this.connectionTimeoutTask = new ConnectionTimeoutTask();
		Utils.getGlobalTimer().schedule(connectionTimeoutTask, TIMOUT_UPDATE_RESUME);
	    }
	} else {
	    startCheckForUpdatesOnStartup();
	}
	
	// ggf. auf abgeschlossene Zusatzinstallationen prüfen
	checkPostponedTasks();
    }

    /**
     * While isTest is true the entries are only accepted, and the cron job is rebuilt only on a
     * real change of updater.checktime. Any SchedulerException, including one for a badly
     * formatted time, reaches the caller as a ConfigurationChangeException.
     */
    @Override
    public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
	try {
	    ConfigurationChangeEntry entity = event.getConfigurationChangeEntry("updater.checktime");
	    if (entity.hasChanged() && !isTest) {
		rescheduleUpdateJob(entity.getNewValue().getString());
	    }
	    entity.setTestResult(ConfigurationChangeEntry.Result.Ok);

	    entity = event.getConfigurationChangeEntry("updater.autoinstall");
	    // keine Tests möglich / erforderlich
	    entity.setTestResult(ConfigurationChangeEntry.Result.Ok);

	    entity = event.getConfigurationChangeEntry("dmsupdater.disabled");
	    // keine Tests möglich / erforderlich
	    entity.setTestResult(ConfigurationChangeEntry.Result.Ok);
	} catch (SchedulerException e) {
	    throw new ConfigurationChangeException(e);
	}
    }

    /**
     * Replaces the daily Quartz job: any previous job is deleted, then a new cron job is added
     * that fires 30 minutes before the configured HH:mm. For example, 02:15 gives 01:45 and the
     * expression 0 45 1 * * ?, while 00:10 wraps back to 23:40 and gives 0 40 23 * * ?.
     */
    private void rescheduleUpdateJob(String updateCheckTime) throws SchedulerException {
	if (updateJobDetail != null) {
	    serverContext.getCronEngine().getScheduler().deleteJob(updateJobDetail.getKey());
	    updateJobDetail = null;
	}

	// matches() needs the whole string to be exactly two digits, a colon and two digits, so 2:15
	// or 02:15:00 throws a SchedulerException.
	Pattern p = Pattern.compile("(\\d\\d):(\\d\\d)");
	Matcher m = p.matcher(updateCheckTime);

	if (!m.matches()) {
	    throw new SchedulerException("Die eingestellte Zeit für die Updateprüfung hat kein gültiges Format: " + updateCheckTime);
	}

	// CRON-TASK
	// Der CRON-Job startet 30 Minuten vor der eingestellten Uhrzeit.
	Calendar cal = Calendar.getInstance();
	cal.setTime(new Date());
	cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(1)));
	cal.set(Calendar.MINUTE, Integer.parseInt(m.group(2)));
	// Calendar carries a negative minute into the previous hour or day, and only the resulting
	// hour and minute go into the expression.
	cal.add(Calendar.MINUTE, -30);
	// Quartz cron fields are seconds, minutes, hours, day of month, month and day of week, and ?
	// leaves the day of week unspecified, so the job fires at second 0 every day.
	String cronExpression = MessageFormat.format("0 {0} {1} * * ?", cal.get(Calendar.MINUTE), cal.get(Calendar.HOUR_OF_DAY));

	// Quartz CronTask erstellen
	Map<String, Object> jobDataMap = new HashMap<>();
	jobDataMap.put("mailEngine", this.serverContext.getMailEngine());
	jobDataMap.put("updateEngine", this);
	// The job gets the mail engine and this engine through its data map, and only the JobDetail
	// key is kept, for deletion on the next reschedule.
	updateJobDetail = this.serverContext.getCronEngine().addQuarzCronJobFlex(UpdateCronJob.class, cronExpression, jobDataMap).getJobDetail();
	
	logger.info("Suchvorgang nach Updates eingestellt auf " + updateCheckTime + " Uhr");
    }
    
    
    // ############################# Tasks die nach Updates von externen Programmen gestartet werden müssen  #####################################
    
    private synchronized void checkPostponedTasks()
    {
	    // Runs from startEngine and from every setResumeMode call. It is synchronized, so
	    // concurrent calls run one after another. getInteger with default 0 treats a missing
	    // dbInstaller.state as no installer activity.
	    String installerState = "dbInstaller.state";
	
	    dbInstallerLock = true;
	    
            // State 2 means a migration finished before the last reboot. The property is removed
            // and the repository's db folder is deleted, and nothing else is done on this call.
            if(this.serverContext.getServerProperties().getInteger(installerState, 0) == 2 )
    	    {
    		logger.info("Datenbankinstallation war erfolgreich. Reste der alten Datenbank werden gelöscht.");
    		this.serverContext.getServerProperties().deleteProperty(installerState);
    		FileUtils.delete(new File(this.serverContext.getRepositoryPath(), "db" ));
    		return;
    	    }
    
    	    if( dbInstallerLock || this.serverContext.getServerConfig().getBoolean("db.enabled") || this.getResumeMode() != MODE_OFF)
    		return;
    
    	    dbInstallerLock = true;
    	    
    	    // State 1 is written just before the installer process starts and is replaced by 2
    	    // only after full success. Finding 1 here therefore means an earlier run stopped
    	    // partway, and no automatic retry is made.
    	    if(this.serverContext.getServerProperties().getInteger(installerState, 0) == 1 )
    	    {
    		    logger.warn("Eine zuvor abgebrochene Datenbankinstallation wurde festgestellt. Sie muss manuell korrigiert und durchgeführt werden. Abbruch.");
    		    return;
    	    }
    	    
    	    // Background thread that does the whole migration in order: wait, choose the installer
    	    // for the machine, download it if absent, install unattended, create the application
    	    // role and database, open pg_hba.conf to the subnet, restart the service, copy the
    	    // property tables from the current database, allow the program in the firewall, write
    	    // the db settings and reboot. Most failing steps log and return, and once the
    	    // installer has been launched state 1 remains set.
    	    new ServerThread("DB-Installer")
    	    {
    		// Fixed superuser name, service name and port. The port is passed to the installer and
    		// used in each JDBC URL below.
    		private final static String superaccount       = "postgres";
    		// Kennwörter werden je Installation erzeugt; das des Anwendungsbenutzers steht danach in db.pass
    		private final String superpassword             = new BigInteger(130, new SecureRandom()).toString(32);
    		private final static String fernausoft_user    = "appvendor";
    		private final String fernausoft_pass           = new BigInteger(130, new SecureRandom()).toString(32);
    		private final static String fernausoft_db      = "appvendor";
    		private final static String service_name       = "AppVendor-Database";
    		private final static String port               = "5474";
    		
    		// Installer descriptors for 32-bit and 64-bit systems, each with a download URL, a
    		// local file name, a size in bytes and one more value, all handed to
    		// Utils.downloadFile.
    		private final DownloadInformation x32Installer = new DownloadInformation(
    			"http://downloads.appvendor.example/files/postgresql-9.6.1-1-windows.exe", 
    			"postgresql-9.6.1-1-windows.exe", 
    			137468120L, 
    			"1d302722241d1f6722a4bb4955128842"
    		);
    
    		private final DownloadInformation x64Installer = new DownloadInformation(
    			"http://downloads.appvendor.example/files/postgresql-9.6.1-1-windows-x64.exe",
    			"postgresql-9.6.1-1-windows-x64.exe", 
    			144022248L, 
    			"b8455a76989a4df18c6ee15826f2e4f4"
    		);
    
    		
    		// Returns the variable name as it is spelled in the given map, matched without regard
    		// to case, or null if it is absent. Later gets and puts then use the key exactly as
    		// stored.
    		private String findEnvKeyIgnoreCase(String name, Map<String, String> environment)
    		{
    		    Set<String> keys = environment.keySet();
    		    for(String key : keys)
    			if(key.equalsIgnoreCase(name))
    			    return key;
    		    
    		    return null;
    		}
    		
    		@Override
    		public void run()
    		{
    		    Connection connection = null;
    		    try {
    		    try {
    			// Waits 30 seconds before doing anything. An interrupt during the wait cancels the
    			// installation before any state is written.
    			Thread.sleep(30000); 
    		    } catch (InterruptedException e) { 
    			logger.error("Der Wartevorgang wurde unterbrochen. Die Installation wirde nicht durchgeführt");
    			return;
    		    }
    		    
    		    logger.info("Die Installation der Datenbank wird gestartet. Die Installation wird im Hintergrund durchgeführt.");
    
    		    DownloadInformation installer_dlinfo = null;
    		    File databaseInstallationPath = null;
    		    
    		    // Three cases follow. Without programfiles the run aborts. With programfiles(x86)
    		    // and ProgramW6432, the x64 installer goes under ProgramW6432. With
    		    // programfiles(x86) but no ProgramW6432, or with no programfiles(x86) at all, the
    		    // 32-bit installer goes under programfiles.
    		    String programfiles_key = findEnvKeyIgnoreCase("programfiles", System.getenv());
    		    String programfilesx86_key = findEnvKeyIgnoreCase("programfiles(x86)", System.getenv());
    		    String programw6432_key = findEnvKeyIgnoreCase("ProgramW6432", System.getenv());
    		    
    		    if(programfiles_key == null)
    		    {
    			logger.error("Die Umgebungsvariable %programfiles% konnte nicht gefunden werden!");
    			return;
    		    }
    		    else if(programfilesx86_key != null)
    		    {
    			// Ein Ordner "programfiles(x86)" deutet auf ein 64-Bit System hin
    			if(programw6432_key == null)
    			{
    			    logger.warn("Es handelt sich um ein 64 Bit System, allerdings wurde die Umgebungsvariable %ProgramW6432% nicht gefunden.");
    			    logger.warn("Möglicherweise handelt es sich um ein 64-Bit Windows XP.");
    			    installer_dlinfo = x32Installer;
    			    databaseInstallationPath = new File(System.getenv(programfiles_key), "PostgreSQL\\AppVendor");
    			
    			    logger.info("64-Bit System erkannt, allerdings ohne bekannte 64-Bit Umgebung. Fallback auf 32-Bit");
    			    
    			}
    			else
    			{
    			    // beim 64-Bit System gibt es einen Ordner "programfiles(x86)" und einen Ordner "programw6432"
    			    installer_dlinfo = x64Installer;
    			    databaseInstallationPath = new File(System.getenv(programw6432_key), "PostgreSQL\\AppVendor");
    			    logger.info("64-Bit System erkannt");
    			}
    		    }
    		    else
    		    {
    			installer_dlinfo = x32Installer;
    			databaseInstallationPath = new File(System.getenv(programfiles_key), "PostgreSQL\\AppVendor");
    			logger.info("32-Bit System erkannt");
    		    }
    		    
    		    // The installer file is kept in the setup folder of the DMS base path and reused
    		    // on later attempts. Only its presence is checked before the download is skipped,
    		    // and the install process also runs with that folder as its working directory.
    		    File setupPath = new File(DefaultUpdateEngine.this.serverContext.getDmsEngine().getDmsBasePath(), "setup");
    		    File installer = new File(setupPath, installer_dlinfo.getFileName());
    		    
    		    File tracelog = new File(DefaultUpdateEngine.this.serverContext.getTmpDir(), "postgress-tracelog.xml");
    		    
    		    if(!installer.exists())
    		    {
    			logger.info("Starte Download der Datei " + installer_dlinfo.getUrl() + ". Dieser Vorgang kann einige Minuten dauern.");
    			try {
    			    Utils.downloadFile(installer_dlinfo, installer);
    			    logger.info("Download abgeschlossen");
    			} catch (IOException e) {
    			    logger.error("Fehler beim Download des Installers aus dem Internet: " + e.getLocalizedMessage(), e);
    			    return;
    			}
    		    }
    
    		    // From here on, any failure leaves state 1, which stops later automatic attempts
    		    // in checkPostponedTasks.
    		    DefaultUpdateEngine.this.serverContext.getServerProperties().setInteger(installerState, 1);
    		    
    		    // Unattended install: the data directory is the data subfolder of the install
    		    // path, the superuser gets the generated password, a debug trace goes to the
    		    // server's tmp dir, and the fixed service name and port are used with no installer
    		    // UI.
    		    String[] command = new String[] {
    			    installer.getAbsolutePath(),
    			    "--mode", "unattended",
    			    "--prefix", databaseInstallationPath.getAbsolutePath(),
    			    "--datadir", databaseInstallationPath.getAbsolutePath() + "\\data",
    			    "--superaccount", superaccount,
    			    "--superpassword", superpassword,
    			    "--servicename", service_name,
    			    "--debugtrace", tracelog.getAbsolutePath(),
    			    "--serverport", port,
    			    "--unattendedmodeui", "none"
    		    };
    		    
    		    logger.trace("Auszuführendes Kommando: " + Utils.join(" ", command));
    		    
    		    ProcessBuilder pb = new ProcessBuilder(command);
    		    pb.directory(setupPath);
    		    
    		    String pathEnv = findEnvKeyIgnoreCase("path", System.getenv());
    		    String systemRootEnv = findEnvKeyIgnoreCase("systemroot", System.getenv());
    		    
    		    Map<String, String> env = pb.environment();
    		    
    		    // Both variables are required, and this check runs before anything is written into
    		    // the child environment.
    		    if(pathEnv == null || systemRootEnv == null)
    		    {
    			logger.error("Fehler beim installieren der Datenbank: Es gibt keine Path-, oder SystemRoot-Umgebungsvariable!");
    			return;
    		    }
    
    		    // Systemverzeichnisse an den Path anhängen
    		    env.put(pathEnv, env.get(pathEnv) + ";" + System.getenv(systemRootEnv));
    		    env.put(pathEnv, env.get(pathEnv) + ";" + System.getenv(systemRootEnv) + "\\System32");
    		    env.put(pathEnv, env.get(pathEnv) + ";" + System.getenv(systemRootEnv) + "\\System32\\Wbem");
    		    // After the three appends, a Path of A becomes A;R;R\System32;R\System32\Wbem,
    		    // where R is the SystemRoot value. The same appends are made again for each later
    		    // net and netsh process.
    		    logger.trace("Path ENV: " + env.get(pathEnv));
    		    
    		    try {
    			
    			logger.info("Installation von PostgreSQL wird gestartet. Die Installation kann einige Minuten dauern...");
    			logger.info("Installationspfad: " + databaseInstallationPath.getAbsolutePath());
    
    			
    			// waitFor blocks this thread until the installer exits. Any non-zero exit code
    			// aborts the run with state 1 left set.
    			final Process p = pb.start();
    			int exit = p.waitFor();
    			if(exit != 0)
    			{
    			    logger.error("Fehler beim installieren von PostgreSQL: Der Installer meldet einen nicht erfolgreichen Exitcode: " + exit);
    			    return;
    			}
    			else
    			    logger.info("Die Installation wurde erfolgreich durchgeführt");
    
    		    } catch (IOException e) {
    			logger.error("Fehler beim Starten des Installers: " + e.getLocalizedMessage(), e);
    			return;
    		    } catch (InterruptedException e) {
    			logger.error("Fehler beim Starten des Installers: " + e.getLocalizedMessage(), e);
    			return;
    		    }
    		    
    		    logger.info("Starte Einrichtung der Datenbank für die Verwendung von BRAVANIA");
    		    logger.debug("Verbindung als User 'postgres' mit der Datenbank herstellen");
    		    
    		    try {
    			Class.forName("org.postgresql.Driver");
    			// Connects as the superuser to the default postgres database over the loopback
    			// address and the fixed port.
    			connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + port + "/postgres", superaccount, superpassword);
    		    } catch (ClassNotFoundException e) {
    			logger.error("Fehler beim Initiieren der Datenbankverbindung: " + e.getLocalizedMessage(), e);
    			return;
    		    } catch (SQLException e) {
    			logger.error("Fehler beim Initiieren der Datenbankverbindung: " + e.getLocalizedMessage(), e);
    			return;
    		    }
    		    
    		    try {
    			logger.debug("Verbindung erfolgreich hergestellt. Erstelle neuen Benutzer 'appvendor'");
    			// Creates the application role with login and CREATEDB rights, then creates the
    			// database with that role as its owner.
    			connection.createStatement().executeUpdate("CREATE ROLE " + fernausoft_user + " WITH LOGIN PASSWORD '" + fernausoft_pass + "' CREATEDB");
    			logger.debug("User erstellt. Erstelle Datenbank 'appvendor' und weise sie dem User 'appvendor' zu");
    			connection.createStatement().executeUpdate("CREATE DATABASE " + fernausoft_db + " OWNER " + fernausoft_user);
    			logger.debug("Fertig. Trenne Verbindung.");
    			// The superuser connection is closed and nulled here, so the finally blocks below
    			// do not close it a second time.
    			connection.close();
    			connection = null;
    		    } catch(SQLException e) {
    			logger.error("Fehler beim Initiieren der Datenbankverbindung: " + e.getLocalizedMessage(), e);
    			return;
    		    }
    		
    		    logger.debug("Datenbankbenutzer und Datenbank erstellt. Konfiguriere Datei pg_hba.conf für die Öffnung des externen Zugriffs");
    		
    		    File pghbaFile = new File(databaseInstallationPath, "data\\pg_hba.conf");
    		    if(!pghbaFile.exists())
    		    {
    			logger.error("Die Datei '" + pghbaFile.getAbsolutePath() + "' konnte nicht gefunden werden. Die Einrichtung der Datenbank schlug fehl!");
    			return;
    		    }
    		
    		    try {
    			// Appends a rule that lets the application role reach every database from hosts on
    			// the server's subnets with md5 password authentication. PostgreSQL reads
    			// pg_hba.conf at start or on reload, which is why the service is stopped and
    			// started below.
    			Files.write(pghbaFile.toPath(), ("host all " + fernausoft_user + " samenet md5\n").getBytes(), StandardOpenOption.APPEND);
    		    } catch (IOException e) {
    			logger.error("Fehler beim Ändern der Datei '" + pghbaFile.getAbsolutePath() + "': " + e.getMessage(),e);
    			return;
    		    }
    		
    		    logger.debug("Datei pg_hba.conf wurde erfolgreich geändert. Neustart des Dienstes '" + service_name + "'");
    		    logger.info("Einrichtung der Datenbank erfolgreich abgeschlossen. Neustart des Datenbankdiensts '" + service_name + "'");
    
    		    // The service is stopped with net stop and then started with net start. Each step
    		    // must exit with code 0, otherwise the run returns with state 1.
    		    command = new String[] {
    			    System.getenv(systemRootEnv) + "\\System32\\net", "stop", service_name
    		    };
    		    
    
    		    pb = new ProcessBuilder(command);
    		    pb.environment().put(pathEnv, pb.environment().get(pathEnv) + ";" + System.getenv(systemRootEnv));
    		    pb.environment().put(pathEnv, pb.environment().get(pathEnv) + ";" + System.getenv(systemRootEnv) + "\\System32");
    		    pb.environment().put(pathEnv, pb.environment().get(pathEnv) + ";" + System.getenv(systemRootEnv) + "\\System32\\Wbem");
    
    		    try {
    			logger.trace("Starte Ausführung von: " + Utils.join(" ", command));
    			final Process p = pb.start();
    			int exit = p.waitFor();
    			if(exit != 0)
    			{
    			    logger.error("Fehler beim Stoppen des PostgreSQL Dienstes. Exitcode: " + exit);
    			    return;
    			}
    			else
    			    logger.debug("Dienst gestoppt");
    		    } catch (IOException e) {
    			logger.error("Fehler beim Neustart des Dienstes: " + e.getLocalizedMessage(), e);
    			return;	
    		    } catch (InterruptedException e) {
    			logger.error("Fehler beim Neustart des Dienstes: " + e.getLocalizedMessage(), e);
    			return;	
    		    }
    
    		    // -- s t a r t --
    		    command = new String[] {
    			    System.getenv(systemRootEnv) + "\\System32\\net", "start", service_name
    		    };
    		    
    
    		    pb = new ProcessBuilder(command);
    		    pb.environment().put(pathEnv, pb.environment().get(pathEnv) + ";" + System.getenv(systemRootEnv));
    		    pb.environment().put(pathEnv, pb.environment().get(pathEnv) + ";" + System.getenv(systemRootEnv) + "\\System32");
    		    pb.environment().put(pathEnv, pb.environment().get(pathEnv) + ";" + System.getenv(systemRootEnv) + "\\System32\\Wbem");
    
    		    try {
    			logger.trace("Starte Ausführung von: " + Utils.join(" ", command));
    			final Process p = pb.start();
    			int exit = p.waitFor();
    			if(exit != 0)
    			{
    			    logger.error("Fehler beim Starten des PostgreSQL Dienstes. Exitcode: " + exit);
    			    return;
    			}
    			else
    			    logger.debug("Dienst gestartet");
    		    } catch (IOException e) {
    			logger.error("Fehler beim Neustart des Dienstes: " + e.getLocalizedMessage(), e);
    			return;	
    		    } catch (InterruptedException e) {
    			logger.error("Fehler beim Neustart des Dienstes: " + e.getLocalizedMessage(), e);
    			return;	
    		    }
    
    		    logger.debug("Warte 15 Sekunden um der Datenbank Zeit zu geben sich zu initialisieren");
    		    try {
    			// Gives the restarted service 15 seconds before the next connection attempt. An
    			// interrupt here also ends the run with state 1.
    			Thread.sleep(15000);
    		    } catch (InterruptedException e1) {
    			logger.error("Wartevorgang wurde unterbrochen. Einrichtung der Datenbank wird abgebrochen.");
    			return;
    		    }
    
    		    logger.info("Datenbank erfolgreich neu gestartet. Teste Datenbankverbindung mit dem Benutzer '" + fernausoft_user + "'");
    		    try {
    			// Connecting as the new role proves that the role, its password and the service
    			// restart all work. This connection stays open and receives the schema and the
    			// copied data below.
    			connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + port + "/" + fernausoft_db, fernausoft_user, fernausoft_pass);
    			connection.createStatement().executeQuery("SELECT 1").close();
    		    } catch (SQLException e) {
    			logger.error("Fehler beim Initiieren der Datenbankverbindung: " + e.getLocalizedMessage(), e);
    			return;
    		    }
    		    
    		    logger.info("Verbindung wurde erfolgreich hergestellt. Erzeuge Systemtabellen und übertrage die Daten von der aktuellen Datenbank in die Neue");
    		    
    		    ResultSet resultSet = null;
    		    PreparedStatement preparedStatement = null;
    		    String sql = null;
    		    Connection connection_olddb = null;
    		    
    		    try 
    		    {
    			// The setup script is read from the class path and sent in a single executeUpdate.
    			// An IOException while reading it only logs a warning and skips both schema and
    			// copy, and the steps after the catch still run.
    			sql = Utils.getResourceStringContent("/res/sql/setupDatabase_postgresql.sql");
    			connection.createStatement().executeUpdate(sql);
    			
    			// The old connection comes from the running database engine, and the finally block
    			// closes it together with the new one.
    			connection_olddb = DefaultUpdateEngine.this.serverContext.getDatabaseEngine().getConnection();
    			
    			sql = "select plugin, property_key, property_value, lastchange from srv_property";
    			resultSet = connection_olddb.createStatement().executeQuery(sql);
    			
    			sql = "INSERT INTO srv_property (plugin, property_key, property_value, lastchange) VALUES (?,?,?,?)";
    			preparedStatement = connection.prepareStatement(sql);
    			int col = 1;
    			
    			while(resultSet.next())
    			{
    			    // Skips the row with an empty plugin and the key db_version, so this entry is
    			    // not copied from the old database.
    			    if("".equals(resultSet.getString(1)) && "db_version".equals(resultSet.getString(2)) )
    				continue;
    			    
    			    // Java evaluates arguments from left to right, so setString(col,
    			    // getString(col++)) first passes col, then reads that column and increments
    			    // it. Each line therefore copies column n to parameter n: starting at col = 1,
    			    // the first line copies column 1 to parameter 1 and leaves col at 2.
    			    col = 1;
    			    preparedStatement.setString(col, resultSet.getString(col++));
    			    preparedStatement.setString(col, resultSet.getString(col++));
    			    preparedStatement.setString(col, resultSet.getString(col++));
    			    preparedStatement.setTimestamp(col, resultSet.getTimestamp(col++));
    			    preparedStatement.addBatch();
    			}
    
    			// All rows go in one batch, so a failing row raises a single SQLException for the
    			// batch.
    			preparedStatement.executeBatch();
    			
    			resultSet.close();
    			preparedStatement.close();
    			
    			sql = "select username, firma, hostname, property_module, property_key, property_value, lastchange from clt_property";
    			resultSet = connection_olddb.createStatement().executeQuery(sql);
    			
    			sql = "INSERT INTO clt_property (username, firma, hostname, property_module, property_key, property_value, lastchange) VALUES (?,?,?,?,?,?,?)";
    			preparedStatement = connection.prepareStatement(sql);
    			
    			while(resultSet.next())
    			{
    			    col = 1;
    			    preparedStatement.setString(col, resultSet.getString(col++));
    			    // firma is copied as an int, and a SQL NULL there is read by getInt as 0 and
    			    // written as 0.
    			    preparedStatement.setInt(col, resultSet.getInt(col++));
    			    preparedStatement.setString(col, resultSet.getString(col++));
    			    preparedStatement.setString(col, resultSet.getString(col++));
    			    preparedStatement.setString(col, resultSet.getString(col++));
    			    preparedStatement.setString(col, resultSet.getString(col++));
    			    preparedStatement.setTimestamp(col, resultSet.getTimestamp(col++));
    			    preparedStatement.addBatch();
    			}
    
    			preparedStatement.executeBatch();
    			
    			
    		    } catch (IOException e) {
    			logger.warn("Fehler bei der Erzeugung der Systemtabellen. Übertragung der Daten von der alten Datenbank in die Neue wird übersprungen: " + e.getLocalizedMessage(), e);
    		    } catch(SQLException e) {
    			// JDBC drivers can chain further detail through getNextException, so the chained
    			// exception is logged as well. An SQL error stops the migration with state 1 left
    			// set.
    			SQLException e2 = e.getNextException();
    			logger.warn("Fehler während der Übertragung der Daten in die neue Datenbank: " + e.getMessage(), e);
    			if(e2 != null)
    			    logger.warn("Nächste Exception: " + e2.getMessage(), e2);
    			return;
    		    }
    		    finally
    		    {
    			// Each resource is closed quietly and both connections are nulled, so the outer
    			// finally finds nothing left to close.
    			if(resultSet != null)
    			    try{ resultSet.close(); }catch(SQLException e){} 
    			if(preparedStatement != null)
    			    try{ preparedStatement.close(); }catch(SQLException e){} 
    			if(connection != null)
    			    try{ connection.close(); }catch(SQLException e){} 
    			if(connection_olddb != null)
    			    try{ connection_olddb.close(); }catch(SQLException e){} 
    			connection = null;
    			connection_olddb = null;
    		    }
    		    
    		    
    		    logger.info("Daten erfolgreich in die neue Datenbank übertragen");
    
    		    logger.info("Gebe die Datenbank in der Firewall frei");
    		    // netsh adds postgres.exe from the install's bin folder as an allowed program,
    		    // limited to the subnet. A non-zero exit is only logged and setup continues, while
    		    // an IOException or an interrupt stops it.
    		    command = new String[] {
    			    System.getenv(systemRootEnv) + "\\System32\\netsh", "firewall", "add", "allowedprogram", "program=" + databaseInstallationPath.getAbsolutePath() + "\\bin\\postgres.exe", "name=AppVendor Database", "mode=ENABLE", "scope=SUBNET"
    		    };
    
    		    pb = new ProcessBuilder(command);
    		    pb.environment().put(pathEnv, pb.environment().get(pathEnv) + ";" + System.getenv(systemRootEnv));
    		    pb.environment().put(pathEnv, pb.environment().get(pathEnv) + ";" + System.getenv(systemRootEnv) + "\\System32");
    		    pb.environment().put(pathEnv, pb.environment().get(pathEnv) + ";" + System.getenv(systemRootEnv) + "\\System32\\Wbem");
    
    		    try {
    			logger.trace("Starte Ausführung von: " + Utils.join(" ", command));
    			final Process p = pb.start();
    			int exit = p.waitFor();
    			if(exit != 0)
    			    logger.error("Fehler bei der Freigabe der Firewall. Exitcode: " + exit);
    			else
    			    logger.debug("Dienst gestartet");
    		    } catch (IOException e) {
    			logger.error("Fehler bei der Freigabe der Firewall: " + e.getLocalizedMessage(), e);
    			return;	
    		    } catch (InterruptedException e) {
    			logger.error("Fehler bei der Freigabe der Firewall: " + e.getLocalizedMessage(), e);
    			return;	
    		    }
    		
    		    logger.info("Konfiguriere den PridaNex mit der neuen Datenbank");
    		
    		    // Stellt das Config-Objekt zur verfügung, mit dem der Wert in der Config abgespeichert wird
    		    Config config = DefaultUpdateEngine.this.serverContext.getServerConfig();
    		    // Switches the server to the new database with host, port, user, database, driver
    		    // and dialect. The password is stored through setByteArray with the PSK parameter,
    		    // and the outer catch also handles CrypterException.
    		    config.setBoolean("db.enabled", true);
    
    		    config.setString("db.host", "//localhost");
    		    config.setString("db.port", port);
    		    config.setString("db.user", fernausoft_user);
    		    config.setByteArray("db.pass", fernausoft_pass.getBytes(), ServerConfigurationParameter.PSK);
    		    config.setString("db.database", fernausoft_db);
    		    config.setString("db.driver_class", "org.postgresql.Driver");
    		    config.setString("db.driver_url", "jdbc:postgresql");
    		    config.setString("db.dialect", "POSTGRESQL");
    		    
    		    logger.info("Die Einrichtung wurde komplett abgeschlossen. Ein Neustart wird nun durchgeführt um die Änderungen mit der Datenbankeinstellung zu übernehmen.");
    		    
    		    // Status 2: Reste der alten Datenbank werden beim nächsten Start gelöscht
    		    DefaultUpdateEngine.this.serverContext.getServerProperties().setInteger("dbInstaller.state", 2);
    		    // Reboots so that the server starts on the new settings. The next start's
    		    // checkPostponedTasks finds state 2 and removes the old db folder.
    		    DefaultUpdateEngine.this.serverContext.reboot("Umstellung auf externe Datenbank");
    		    
    		    } catch (RuntimeException | CrypterException e) {
    			logger.error("Die automatische Installation der Datenbank schlug fehl: " + e.getLocalizedMessage(), e);
    		    } finally {
    			if(connection != null)
    			    try{ connection.close(); }catch(SQLException e){}
    		    }
    		}
    		
    		
    	    }.start();
	
	
    }
    
    
    
    // ############################# Manuelle Updates via GUI/CMD  #####################################

    private boolean isUpdateInProgress() {
	synchronized (lock) {
	    return updateInProgress;
	}
    }

    private void setUpdateInProgress(boolean updateInProgress) {
	synchronized (lock) {
	    this.updateInProgress = updateInProgress;
	}
    }

    /* (non-Javadoc)
    * @see de.pridanex.core.update.UpdateEngine#startUpdate()
    */
    @Override
    public void startUpdate() throws UpdateException {
	// Uses MODE_AUTOMATIC_FULL. MODE_MANUAL_FULL is used only by the socket protocol and its
	// resume.
	startNewUpdateThread(MODE_AUTOMATIC_FULL);
    }

    /**
     * Checks the server first and then, unless dmsupdater.disabled is set, the DMS. The last-check
     * timestamp is written only when both calls return normally, so it records the last successful
     * check. RuntimeExceptions are logged and wrapped in UpdateException, while
     * CommunicationException passes through unchanged.
     */
    private CheckUpdatesResult checkUpdates() throws UpdateException, CommunicationException {
	if (!serverContext.getLicenseEngine().isContractActive()) {
	    throw new UpdateException("Die Lizenz ist abgelaufen. Es können keine Updates mehr eingespielt werden.");
	}

	CheckUpdatesResult result = new CheckUpdatesResult();
	try {
            result.setServerUpdateCheckResult( serverUpdater.checkForUpdates());
            
            if (!this.serverContext.getServerConfig().getBoolean("dmsupdater.disabled")) {
        	result.setDmsUpdateCheckResult( dmsUpdater.checkForUpdates() );
            }
	    updateLastCheckDate();
	} catch (RuntimeException e) {
	    logger.error("Während dem Prüfvorgang auf Updates kam es zu einem unerwarteten Fehler: " + e.getLocalizedMessage(), e);
	    throw new UpdateException(e);
	}

	return result;
    }
    
    /**
     * Calls each listener on the calling thread. A listener that throws stops the loop and the
     * exception propagates to the caller.
     */
    private void fireUpdateProcessStared(UpdateListener.UpdateEvent evt) {
	// listeners
	for (UpdateListener listener : updateListeners) {
	    listener.updateProcessStared(evt);
	}
    }

    private void fireUpdateProcessFinished(UpdateListener.UpdateEvent evt) {
	// listeners
	for (UpdateListener listener : updateListeners) {
	    listener.updateProcessFinished(evt);
	}
    }
    
    
    // ############################# Updates via Cron #####################################

    
    
    /**
    * Checks for updates and install them automatically if it is enabled.
    * Otherwise an Email is send to inform the customer.
    * @throws UpdateException
    * @throws CommunicationException
    */
    void startAutoUpdate() throws UpdateException, CommunicationException {
	// With the contract inactive, nothing is checked and no listener event is fired.
	if (!serverContext.getLicenseEngine().isContractActive()) {
	    logger.warn("Vertrag ist ausgelaufen. Es werden keine Updates geprüft.");
	    return;
	}

	boolean threadStarted = false;
	try {
	    // The started event is fired here, and updateListenersStarted is set so that doUpdate does
	    // not fire it a second time.
	    fireUpdateProcessStared(new UpdateListener.UpdateEvent(true, false));
	    updateListenersStarted = true;
	    
	    boolean finished = false;
	    
	    CheckUpdatesResult checkUpdateResult = checkUpdates();
	    
	    if (checkUpdateResult.hasUpdates()) {
		// check autoinstall
		if (serverContext.getServerConfig().getBoolean("updater.autoinstall")) {
		    startUpdate();
		    // Once an update thread has been started, the handoff flag is left set for doUpdate to
		    // consume. Any other exit clears it in the finally block below.
		    threadStarted = true;
		} else {
		    // send mail if not already done
		    finished = true;
		    Date lastCustomerInformation = getLastCustomerInformationDate();
		    Date newestUpdate = checkUpdateResult.getDateOfNewestUpdate();
		    // Mails the customer if they were never informed, if the newest update is later than
		    // the last mail, or if the last mail is more than 7 days old. 7*24*60*60*1000 is
		    // 604,800,000 ms, which still fits in an int. For example, a mail sent 3 days ago with
		    // no newer update leads to no new mail.
		    if (lastCustomerInformation == null || lastCustomerInformation.before(newestUpdate)
			    || lastCustomerInformation.getTime() < (System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000))) {
			serverContext.getMailEngine().sendNotification(
				MailServer.NotificationType.Information,
				SpecialRecipient.CUSTOMER,
				"Update",
				"Updates für BRAVANIA stehen zur Verfügung",
			    "Es stehen Updates für Ihr Programmpaket BRAVANIA zur Verfügung.\nDie automatische Installation der Updates ist nicht aktiviert. Um Ihr Programmpaket auf den aktuellsten Stand zu bringen, müssen Sie die Updates bitte manuell installieren.");
			this.updateLastCustomerInformationDate();
		    }
		}
	    } else {
		finished = true;
	    }
	    // Finished is fired here only when no update thread was started, that is when there are no
	    // updates or autoinstall is off.
	    if (finished) {
		fireUpdateProcessFinished(new UpdateListener.UpdateEvent(true, true));
	    }
	} finally {
	    if (!threadStarted) {
		updateListenersStarted = false;
	    }
	}
    }
    /**
     * Throws on an inactive contract or an engine that is not STARTED. It returns silently when
     * the DMS .lock file is younger than 24 hours (86,400,000 ms), so an older lock file is
     * ignored, or when an update is already running. This in-progress test is not atomic with the
     * thread start, which is why doUpdate repeats it under lock.
     */
    private void startNewUpdateThread(int mode) throws UpdateException {
	if (!serverContext.getLicenseEngine().isContractActive()) {
	    throw new UpdateException("Die Lizenz ist abgelaufen. Es können keine Updates mehr eingespielt werden.");
	}

	if (getEngineState() != EngineState.STARTED) {
	    throw new UpdateException("Es soll ein Update gestartet werden, aber diese Engine wurde noch nicht korrekt gestartet. Befehl wird abgebrochen");
	}

	File dmsLock = new File(serverContext.getDmsEngine().getDmsBasePath(), ".lock");
	if (dmsLock.exists() && dmsLock.lastModified() > (System.currentTimeMillis() - (24 * 60 * 60 * 1000))) {
	    logger.warn("Updates können nicht installiert werden, da noch eine .lock Datei existiert");
	    return;
	}

	if (isUpdateInProgress()) {
	    return;
	}

	UpdateThread thread = new UpdateThread(serverContext.getMailEngine(), this, mode);
	thread.start();
    }

    /* (non-Javadoc)
    * @see de.pridanex.core.update.UpdateEngine#checkDMSUpdatesOnly()
    */
    @Override
    public void checkDMSUpdatesOnly() throws UpdateException {
	startNewUpdateThread(MODE_AUTOMATIC_DMS);
    }

    /* (non-Javadoc)
    * @see de.pridanex.core.update.UpdateEngine#checkServerUpdatesOnly()
    */
    @Override
    public void checkServerUpdatesOnly() throws UpdateException {
	startNewUpdateThread(MODE_AUTOMATIC_SERVER);
    }

    /* (non-Javadoc)
    * @see de.pridanex.core.update.UpdateEngine#getListOfServices()
    */
    @Override
    public List<Service> getListOfServices() throws UpdateException {
	// Passes the call straight to the server updater, without the license or state checks used for
	// updates.
	return serverUpdater.getListOfServices();
    }

    /* (non-Javadoc)
    * @see de.pridanex.core.update.UpdateEngine#installService(java.lang.String)
    */
    @Override
    public void installService(String serviceName) throws UpdateException {
	serverUpdater.installService(serviceName);
    }

    /**
     * Every change of resume mode also runs checkPostponedTasks, including the reset at the end of
     * each update run.
     */
    private void setResumeMode(int resumeMode) {
	this.resumeMode = resumeMode;
	checkPostponedTasks();
    }

    private int getResumeMode() {
	return resumeMode;
    }

    /**
     * Runs one update. Server updates come first, unless a resume is pending or the mode is
     * DMS-only. DMS updates follow, unless they are disabled or the mode is server-only. When a
     * server update needs a restart, the mode is saved and the server rebooted, and the resumed
     * run then skips server updates and installs only DMS updates.
     */
    protected void doUpdate(int updateMode) throws UpdateException, LockException, DMSUpdateException, CommunicationException {
	// Reads and clears the handoff flag before anything else, so that a started event already
	// fired by startAutoUpdate is not repeated.
	boolean listenersStarted = updateListenersStarted;
	updateListenersStarted = false;
	// Tests and sets the flag under lock so that two threads arriving together cannot both run.
	// The losing thread returns without firing any event.
	synchronized (lock) {
	    if (isUpdateInProgress()) {
		return;
	    }

	    setUpdateInProgress(true);
	}

	// A resumed run fires no started event. A fresh run fires one unless startAutoUpdate already
	// did, and the event's first flag is false only for MODE_MANUAL_FULL.
	if (getResumeMode() != MODE_OFF) {
	    logger.info("Updateprozess wird fortgesetzt");
	} else {
	    if (!listenersStarted) {
		// if not already started inform outer layer about the start of the update process
		fireUpdateProcessStared(new UpdateListener.UpdateEvent(updateMode != MODE_MANUAL_FULL, false));
	    }
	    logger.info("Updateprozess wird gestartet");
	}

	boolean success = false;
	boolean needRestart = false;
	try {
	    // check for updates only if there is no resume-state
	    if (getResumeMode() == MODE_OFF && updateMode != MODE_AUTOMATIC_DMS) {
		// Server update -> reboot needed?
		needRestart = serverUpdater.installUpdates(null);
		if (needRestart) {
		    logger.debug( "PridaNex wurde aktualisiert. Neustart erforderlich. "
		    	+ "Updateprozess wird im Anschluss fortgesetzt" );
		    
		    // System soll nun neu gestartet werden. Den aktuellen UpdatePROZESS speichern
		    serverContext.getServerProperties().setProperty("updater.resume", "" + updateMode);
		    serverContext.reboot("Update-Installation");
		    // success is set before returning, so the finally block only logs the pending resume
		    // and fires no finished event. The finally still clears the in-memory resume mode,
		    // while the saved updater.resume property carries the mode to the next start.
		    success = true; // wird beendet um dann im resume-state fortzusetzen
		    return;
		}
	    }

	    if (!serverContext.getServerConfig().getBoolean("dmsupdater.disabled")) {
		if (updateMode != MODE_AUTOMATIC_SERVER) {
		    dmsUpdater.installUpdates(null);
		} else {
		    logger.info("DMSUpdates werden übersprungen, da nur ServerUpdates installiert werden sollen");
		}
	    } else {
		logger.trace("DMSUpdates sind deaktiviert");
	    }
	    // The install timestamp is written only after both the server part and the DMS part have
	    // returned normally.
	    updateLastUpdateDate();
	    success = true;
	} finally {
	    // Three outcomes: success without a restart fires finished with true, success with a
	    // restart fires nothing, and an exception fires finished with false and then propagates
	    // after the flags are reset.
	    if (success) {
		if (!needRestart) {
		    logger.info("Updateprozess erfolgreich abgeschlossen");
		    fireUpdateProcessFinished(new UpdateListener.UpdateEvent(updateMode != MODE_MANUAL_FULL, true));
		} else logger.info("Updateprozess wird nach dem Neustart fortgesetzt");
	    } else {
		fireUpdateProcessFinished(new UpdateListener.UpdateEvent(updateMode != MODE_MANUAL_FULL, false));
		logger.warn("Updateprozess abgebrochen");
	    }
	    setUpdateInProgress(false);
	    setResumeMode(MODE_OFF);
	}
    }

    

    // ############################# Convenience  #####################################

    
    
    private void updateLastCheckDate() {
        // Timestamps are stored as epoch milliseconds in the server properties and read back
        // through getDateFromProperty.
        serverContext.getServerProperties().setProperty("update.last.check", "" + System.currentTimeMillis());
    }

    private void updateLastUpdateDate() {
        serverContext.getServerProperties().setProperty("update.last.update", "" + System.currentTimeMillis());
    }

    private void updateLastCustomerInformationDate() {
	serverContext.getServerProperties().setProperty("update.last.customer-information", "" + System.currentTimeMillis());
    }

    @Override
    public Date getLastUpdateCheckDate() {
        return getDateFromProperty("update.last.check");
    }

    @Override
    public Date getLastUpdateInstallationDate() {
        return getDateFromProperty("update.last.update");
    }

    private Date getLastCustomerInformationDate() {
        return getDateFromProperty("update.last.customer-information");
    }

    /**
     * A missing property defaults to 0. Zero or a negative value gives null, and an unparsable
     * value is logged and also gives null.
     */
    private Date getDateFromProperty(String propertyName) {
        try {
            long lastDate = Long.parseLong(serverContext.getServerProperties().getProperty(propertyName, "0"));
            if (lastDate <= 0) return null;
            return new Date(lastDate);
        } catch (NumberFormatException e) {
            logger.error(e);
            return null;
        }
    }

    /**
     * Uses the last-check date, which checkUpdates writes only after a successful check, and mails
     * a warning when that date is more than 5 days old.
     */
    private void checkLastSuccessfulUpdateDate() {
	Date lastSync = getLastUpdateCheckDate();
        long thresholdMs = UPDATE_LAST_SUCCESSFUL_SYNC_NOTIFICATION_THRESHOLD * 24 * 60 * 60 * 1000L;
        if (lastSync.getTime() < System.currentTimeMillis() - thresholdMs) {
            String msg = "Die letzte erfolgreiche prüfung auf Aktualisierungen ist lange her!";
            msg += "\nBitte prüfen Sie Ihre Internetverbindung, oder benachrichtigen Sie den Support unter support@appvendor.example";
            msg += "\n\nLetzte Synchronisierung war am " + MailDateFormat.format(lastSync);
            this.serverContext.getMailEngine().sendNotification(MailServer.NotificationType.Warning, SpecialRecipient.CUSTOMER, "Updatesystem", null, msg);
        }
    }

    /**
     * Mails an information notice when the given update date is more than 14 days in the past.
     */
    private void checkThresholdForOldestUpdate(Date date) {
        long thresholdMs = UPDATE_AGE_NOTIFICATION_THRESHOLD * 24 * 60 * 60 * 1000L;
        if (date.getTime() < System.currentTimeMillis() - thresholdMs) {
            String msg = "Es liegen Updates vor, die älter als 14 Tage sind!";
            msg += "\nBitte spielen Sie die Updates ein, um das Programm auf den aktuellsten Stand zu bringen.";
            msg += "\n\nUpdates liegen bereit seit " + MailDateFormat.format(date);
            this.serverContext.getMailEngine().sendNotification(MailServer.NotificationType.Information, SpecialRecipient.CUSTOMER, "Updatesystem", null, msg);
        }
    }


    // ############################# Innere Klassen  #####################################

    
    class ConnectionTimeoutTask extends TimerTask {

	/**
	 * Fires once, TIMOUT_UPDATE_RESUME after startEngine schedules it, unless handleUpdate
	 * cancelled it first. Clearing the mode also triggers checkPostponedTasks through
	 * setResumeMode.
	 */
	@Override
	public void run() {
	    logger.warn("Die Wartezeit für die Wiederaufnahme des Updateprogresses ist abgelaufen. Zurücksetzen des Resume-Modes." );
	    setResumeMode(MODE_OFF);
	}

    }

    /**
     * Verwaltet Manuelle Updates über eine Socket-Verbindung.
     */
    class SocketUpdateProtocol implements SocketProtocolHandler, UpdateMonitor {
	/**
	 * Line-based text protocol whose replies start with +OK, +PROCESSING, +RESPONSE, +LOG or -ERR.
	 * A session runs as: greeting, one command (check all updates, resume update or exit), then
	 * for a check the update list, optional request lines, and finally install updates or exit.
	 * The handler also acts as the UpdateMonitor that turns updater callbacks into +PROCESSING
	 * lines for the client.
	 */
	private Logger			    logger		    = Logger.getLogger(SocketUpdateProtocol.class);
	/**
	 * Session outcomes returned by handleUpdate and used by forwardCommunication for the reply and
	 * the log. While no outcome is set, the value stays at -1, which is logged as unknown reasons.
	 */
	private static final int		UPDATE_END_NORMAL	= 0;
	private static final int		UPDATE_END_EXIT		= 1;
	private static final int		UPDATE_END_REBOOT	= 2;
	private static final int		UPDATE_END_ERROR	= 10;
	private static final int		UPDATE_END_ABOARD	= 11;

	/**
	 * Cleared by shutdownHandler or by a failed write. The session then aborts at its next check
	 * of running, and the guarded callbacks stop writing.
	 */
	private boolean				running	            = true;

	private ClientSocketConnection	clientSocketConnection;
        /**
         * Results of the last check in handleUpdate, kept so that handleRequest can answer request
         * lines.
         */
        private ServerUpdateCheckResult	pridaNexUpdateResult;
	private DMSUpdateCheckResult dmsUpdateResult;
	

	/**
	 * Only Admin or SuperAdmin users get past the first check. The in-progress flag is claimed
	 * under the engine's lock and released in finally only if this call claimed it, so a refused
	 * session never clears another run's flag.
	 */
	@Override
	public void forwardCommunication(String startCommand, ClientSocketConnection clientConnection) throws SocketProtocolException {
	    logger.info("Manuelles Update wird angefragt");
	    boolean iAmUpdating = false;
	    String command = null;

	    int updateResult = -1;
	    
	    try {
		// check client for admin rights
		User user = clientConnection.getUser();
		if (user == null || (user.getUserRole() != UserRole.Admin && user.getUserRole() != UserRole.SuperAdmin)) {
		    clientConnection.println("-ERR access denied");
		    return;
		}
		
		// check for already running updates
		synchronized (lock) {
		    if (isUpdateInProgress()) {
			clientConnection.println("-ERR update already running");
			return;
		    }
		    setUpdateInProgress(true);
		    iAmUpdating = true;
		    running = true;
		}
		// The connection is kept in a field for handleUpdate, handleRequest and the monitor
		// callbacks.
		clientSocketConnection = clientConnection;
		// send initial message
		clientConnection.println("+OK update protocol v1.0");

		// wait for command
		command = clientSocketConnection.readLine();
		if (command == null || !running) {
		    updateResult = UPDATE_END_ABOARD;
		    
		    // Verbindung abgebrochen / Server neu gestartet.
		    return;
		}

		// Commands are compared in lower case, so CHECK ALL UPDATES also matches. A new check is
		// refused while a resume is pending, and resume update is accepted only when
		// MODE_MANUAL_FULL is pending.
		if ("check all updates".equals(command.toLowerCase())) {
		    // manual update
		    if (getResumeMode() == MODE_OFF) updateResult = handleUpdate();
		    else {
		        // resume-mode is not allowed to check for updates
			clientSocketConnection.println("-ERR awaiting resume");
			updateResult = UPDATE_END_ERROR;
		    }
		} else if ("resume update".equals(command.toLowerCase())) {
		    // resume update
		    if (getResumeMode() == MODE_MANUAL_FULL) updateResult = handleUpdate();
		    else {
			clientSocketConnection.println("-ERR resume not allowed");
			updateResult = UPDATE_END_ERROR;
		    }
		} else if ("exit".equals(command.toLowerCase())) {
		    updateResult = UPDATE_END_EXIT;
		} else {
		    updateResult = UPDATE_END_ERROR;
		    // An unknown command ends the session with a SocketProtocolException after the finally
		    // block has logged it as an error.
		    throw new SocketProtocolException("unknown command");
		}
		
		// Errors and aborts get no reply here, because handleUpdate or the branches above have
		// already sent any -ERR.
		switch(updateResult)
		{
		case UPDATE_END_NORMAL:
		    clientSocketConnection.println("+OK update finished");
		    break;
		case UPDATE_END_EXIT:
		    clientSocketConnection.println("+OK");
		    break;
		    
		case UPDATE_END_REBOOT:
		    clientSocketConnection.println("+OK server reboot");
		    // reboot:die Verbindung wird nun getrennt
		    // RESUME_MODE für den Manuellen Update Prozess speichern
		    serverContext.getServerProperties().setProperty("updater.resume", "" + MODE_MANUAL_FULL);
		    serverContext.reboot("Update-Installation");
		}
	    } catch (IOException e) {
		// Socket I/O errors are only logged, and the session ends without rethrowing.
		logger.error(e, e);
	    } catch (RuntimeException e) {
		logger.error(e, e);
		throw new SocketProtocolException("Fehler während dem Prüfen auf Updates", e);
	    } finally {
		
		switch(updateResult)
		{
		case UPDATE_END_NORMAL:
		    logger.info("Manuelles Update wurde erfolgreich abgeschlossen");
		    break;
		case UPDATE_END_ERROR:
		    logger.info("Manuelles Update wurde wegen eines Fehlers abgebrochen");
		    break;
		case UPDATE_END_EXIT:
		    logger.info("Manuelles Update wurde durch den Benutzer abgebrochen");
		    break;
		case UPDATE_END_ABOARD:
		    logger.info("Manuelles Update wurde vom System abgebrochen");
		    break;
		case UPDATE_END_REBOOT:
		    logger.info("Manuelles Update erfordert einen Dienstneustart. Der Updateprozess muss im Anschluss fortgesetzt werden");
		    break;
		default:
		    logger.info("Manuelles Update wurde aus unbekannten Gründen beendet");
		    break;
		}
		
		if (iAmUpdating) {
		    // reset updateInProgress-Status
		    setUpdateInProgress(false);
		}
	    }
	}

	/**
	 * Strips the 8-character prefix, for example request dms.get(3).getDmsVersion() becomes
	 * dms.get(3).getDmsVersion(). Then substring(8, first ')') yields 3, because dms.get( is 8
	 * characters long, and the method name starts two characters after the ')', which skips the
	 * dot.
	 */
	private void handleRequest(String request) throws IOException {
            request = request.substring(8);
            if("dms.size()".equals(request)) {
                clientSocketConnection.println("+RESPONSE " + (dmsUpdateResult == null || dmsUpdateResult.getUpdates() == null ? 0 : dmsUpdateResult.getUpdates().size()));
            } else if (request.matches("dms.get\\(\\d+\\).*")) {
                int index = Integer.parseInt(request.substring(8, request.indexOf(')')));
                String method = request.substring(request.indexOf(')') + 2);
                if ("getDmsBuildNr()".equals(method)) {
                    clientSocketConnection.println("+RESPONSE " + dmsUpdateResult.getUpdates().get(index).getDmsBuildNr());
                } else if ("getDescription()".equals(method)) {
                    String desc = dmsUpdateResult.getUpdates().get(index).getDescription();
                    if (desc != null) {
                        // The replacement turns each line break into a literal backslash followed
                        // by n, so a multi-line description still goes out as a single protocol
                        // line.
                        desc = desc.replaceAll("\r?\n", "\\\\n");
                    } else {
                        desc = "Keine Informationen angegeben";
                    }
                    clientSocketConnection.println("+RESPONSE " + desc);
                } else if ("getDmsVersion()".equals(method)) {
                    clientSocketConnection.println("+RESPONSE " + dmsUpdateResult.getUpdates().get(index).getDmsVersion());
                } else if ("isHotDeployment()".equals(method)) {
                    clientSocketConnection.println("+RESPONSE " + dmsUpdateResult.getUpdates().get(index).isHotDeployment());
                } else if ("getDeploymentDuration()".equals(method)) {
                    clientSocketConnection.println("+RESPONSE " + dmsUpdateResult.getUpdates().get(index).getDeploymentDuration());
                } else if ("getDate()".equals(method)) {
                    clientSocketConnection.println("+RESPONSE " + dmsUpdateResult.getUpdates().get(index).getDate().getTime());
                } else if ("getDownloadInformation().getSize()".equals(method)) {
                    clientSocketConnection.println("+RESPONSE " + dmsUpdateResult.getUpdates().get(index).getDownloadInformation().getSize());
                } else {
                    clientSocketConnection.println("-ERR unknown request for DMSUpdate: " + request);
                }
            } else {
                clientSocketConnection.println("-ERR unknown request on DMSUpdate-List: " + request);
            }
	    
	}


	/**
	 * Holds the shared lock from LockContext for the whole session, from the check through every
	 * install. The local variable named lock hides the engine's monitor field of the same name
	 * inside this method.
	 */
	private int handleUpdate() throws IOException, SocketProtocolException {
	    String command = null;
	    Lock lock = LockContext.getSharedLock();
	    try {
		lock.lock();
		clientSocketConnection.println("+PROCESSING");

		// Both the server check and the DMS check run in either branch, but in a resume only the
		// DMS part is installed afterwards.
		pridaNexUpdateResult = DefaultUpdateEngine.this.serverUpdater.checkForUpdates();
		dmsUpdateResult = null;
		
		
		if (!serverContext.getServerConfig().getBoolean("dmsupdater.disabled")) {
            	    dmsUpdateResult = DefaultUpdateEngine.this.dmsUpdater.checkForUpdates();
		}
		
		boolean serverUpdatesAvbl = false;
		boolean dmsUpdatesAvbl = false;
		boolean dmsNeedsLock = false;
		int updatesCore = 0;
		int updatesApi = 0;
                int updatesPlugins = 0;
                int updatesJava = 0;
                int updatesClient = 0;
		int updatesDMS = 0;
		long updatesCoreBytes = 0;
		long updatesApiBytes = 0;
                long updatesPluginsBytes = 0;
                long updatesJavaBytes = 0;
                long updatesClientBytes = 0;
		long updatesDMSBytes = 0;
                
                // Each server part that is present counts as one update with its download size.
                // Plugins count once per service, with their sizes summed.
                if (pridaNexUpdateResult.getCore() != null) {
                    updatesCore = 1;
                    updatesCoreBytes = pridaNexUpdateResult.getCore().getDownloadInformation().getSize();
                    serverUpdatesAvbl = true;
		}
                if (pridaNexUpdateResult.getApi() != null) {
                    updatesApi = 1;
                    updatesApiBytes = pridaNexUpdateResult.getApi().getDownloadInformation().getSize();
                    serverUpdatesAvbl = true;
                }
                if (pridaNexUpdateResult.getUpdateServices().size() > 0) {
                    updatesPlugins = pridaNexUpdateResult.getUpdateServices().size();
                    for (Service service : pridaNexUpdateResult.getUpdateServices()) {
                        updatesPluginsBytes += service.getDownloadInformation().getSize();
                    }
                    serverUpdatesAvbl = true;
                }
                if (pridaNexUpdateResult.getJava() != null) {
                    updatesJava = 1;
                    updatesJavaBytes = pridaNexUpdateResult.getJava().getDownloadInformation().getSize();
                    serverUpdatesAvbl = true;
                }
                if (pridaNexUpdateResult.getClient() != null) {
                    updatesClient = 1;
                    updatesClientBytes = pridaNexUpdateResult.getClient().getDownloadInformation().getSize();
                    serverUpdatesAvbl = true;
                }
		// Any non-null DMS list, even an empty one, marks DMS updates as available. A single
		// update that is not hot-deployable adds ,lock to the list.
		if (dmsUpdateResult != null && dmsUpdateResult.getUpdates()!=null) {
		    updatesDMS = dmsUpdateResult.getUpdates().size();
		    for (DMSUpdate dmsUpdate : dmsUpdateResult.getUpdates()) {
			updatesDMSBytes += dmsUpdate.getDownloadInformation().getSize();
			if (!dmsUpdate.isHotDeployment()) dmsNeedsLock = true;
		    }
		    dmsUpdatesAvbl = true;
		}

		// The number,# format prints sizes without grouping separators. For example, a 1500-byte
		// core, two plugins of 300 and 200 bytes and one cold DMS update of 50 bytes give
		// core[1,1500], api[0,0], plugins[2,500], java[0,0], acu[0,0], client[0,0],
		// dms[1,50,lock].
		String updateList = MessageFormat.format(
			"core[{0},{1,number,#}], api[{2},{3,number,#}], plugins[{4},{5,number,#}], java[{6},{7,number,#}], acu[{8},{9,number,#}], client[{10},{11,number,#}], dms[{12},{13,number,#}"
				+ (dmsNeedsLock ? ",lock" : "") + "]",
			updatesCore, updatesCoreBytes, updatesApi, updatesApiBytes, updatesPlugins, updatesPluginsBytes, updatesJava, updatesJavaBytes, 0, 0, updatesClient, updatesClientBytes, updatesDMS, updatesDMSBytes);
		if (getResumeMode() == MODE_OFF) { // no resume mode
		    clientSocketConnection.println("+OK available updates: " + updateList);

		    // wait for install confirmation or abort
		    command = clientSocketConnection.readLine(0);

		    if (command == null) {
			return UPDATE_END_ABOARD;
		    }

                    // Any number of request lines may come before the decision, and each one is
                    // answered by handleRequest.
                    while (command != null && command.startsWith("request")) {
                        handleRequest(command);
                        command = clientSocketConnection.readLine(0);
                    }

		    if (command == null || !running) {
			return UPDATE_END_ABOARD;
		    }

		    if ("exit".equals(command.toLowerCase())) {
			return UPDATE_END_EXIT;
		    }

		    if (!"install updates".equals(command.toLowerCase())) {
			throw new SocketProtocolException("unknown command");
		    }
		    
		    logger.info("Manuelle Updates werden eingespielt: " + updateList);


		    // Server updates go first. If they need a restart, the session ends with
		    // UPDATE_END_REBOOT and the DMS updates wait for the resumed session.
		    if (serverUpdatesAvbl) {
			clientSocketConnection.println("+PROCESSING server updates");
			boolean needRestart = serverUpdater.installUpdates(this);
			clientSocketConnection.println("+PROCESSING finished server updates");
			if (needRestart) {
			    return UPDATE_END_REBOOT;
			}
		    }
		} else {
		    // A resumed session skips the confirmation and the server updates and goes straight on
		    // to the DMS updates.
		    if (connectionTimeoutTask != null) {
			// prevent that this timeoutTask will force a cancel of this update process
			connectionTimeoutTask.cancel();
			connectionTimeoutTask = null;
		    }
		    logger.info("Manuelle Updates werden fortgesetzt: " + updateList);
		}

		if (dmsUpdatesAvbl) {
		    clientSocketConnection.println("+PROCESSING dms updates");
		    // on lock problems -> notify user and retry on user input
		    while (true) {
		        try {
		            dmsUpdater.installUpdates(this);
		            break;
		        } catch (LockException e) {
			    logger.error("DMS konnte nicht gelockt werden: " + e.getLocalizedMessage());
			    clientSocketConnection.println("-ERR dms lock failed: " + e.getLocalizedMessage());
			    // wait then for commands
			    while (true) {
			    	command = clientSocketConnection.readLine(15 * 60 * 1000); // wait for 15 minutes max for commands
			    	if (command == null || !running) 
			    	    return UPDATE_END_ABOARD;
			    	if ("exit".equals(command.toLowerCase())) {
			    	    return UPDATE_END_EXIT;
			    	} else if ("retry".equals(command.toLowerCase())) {
			    	    // retry: break the inner loop and try the installation again
			    	    break;
			    	} else {
			    	    // unknown command: print error message and continue listening for commands
			    	    clientSocketConnection.println("-ERR unknown command");
			    	}
			    }
			}
		    }
		    
		    clientSocketConnection.println("+PROCESSING finished dms updates");
		}
		return UPDATE_END_NORMAL;
	    } catch (UpdateException e) {
		// Update and communication failures are reported as -ERR, and the method returns
		// UPDATE_END_ERROR after the finally block.
		logger.error("Fehler während dem manuellen Einspielen der Updates: " + e.getLocalizedMessage(), e);
		clientSocketConnection.println("-ERR " + e.getLocalizedMessage());
	    } catch (CommunicationException e) {
		logger.warn("Kommunikationsfehler mit dem Server: " + e.getLocalizedMessage(), e);
		clientSocketConnection.println("-ERR Kommunikationsfehler mit dem Update-Server. Bitte kontrollieren Sie Ihre Internetverbindung, oder versuchen Sie es später erneut.");
	    } finally {
		// Clears any resume and releases the shared lock on every exit path, including the returns
		// above.
		setResumeMode(MODE_OFF);
		lock.unlock();
	    }
	    return UPDATE_END_ERROR;
	}

	/**
	 * Each guarded monitor callback writes one line unless the session has stopped. A write
	 * failure marks the session stopped, so later guarded callbacks stay silent and the session
	 * aborts at its next check of running.
	 */
	@Override
	public void startDownload(SubSystem subSystem, String fileName, long fileSize) {
	    if (!running) {
		return;
	    }
	    try {
		clientSocketConnection.println("+PROCESSING start " + subSystem + " download " + fileName + " " + fileSize + " bytes");
	    } catch (IOException e) {
		running = false;
	    }
	}

	@Override
	public void finishedDownload() {
	    if (!running) {
		return;
	    }
	    try {
		clientSocketConnection.println("+PROCESSING finished download");
	    } catch (IOException e) {
		running = false;
	    }
	}

	@Override
	public void dmsLocked() {
	    if (!running) {
		return;
	    }
	    try {
		clientSocketConnection.println("+PROCESSING dms locked");
	    } catch (IOException e) {
		running = false;
	    }
	}

	@Override
	public void dmsLockReleased() {
	    if (!running) {
		return;
	    }
	    try {
		clientSocketConnection.println("+PROCESSING dms lock released");
	    } catch (IOException e) {
		running = false;
	    }
	}

	@Override
	public void updateDownloadProgress(long downloadedBytes, int averageDownloadSpeed, int eta) {
	    if (!running) {
		return;
	    }
	    try {
		clientSocketConnection.println("+PROCESSING download progress " + downloadedBytes + " " + averageDownloadSpeed + " " + eta);
	    } catch (IOException e) {
		running = false;
	    }
	}

	@Override
	public void startInstall(SubSystem subSystem, String fileName) {
	    if (!running) {
		return;
	    }
	    try {
		clientSocketConnection.println("+PROCESSING start " + subSystem + " install " + fileName);
	    } catch (IOException e) {
		running = false;
	    }
	}

	@Override
	public void errorOccured(String message, Throwable e) {
	    if (!running) {
		return;
	    }
	    try {
		clientSocketConnection.println("-ERR " + message);
	    } catch (IOException e2) {
		running = false;
	    }
	}

	@Override
	public void finishedInstall() {
	    if (!running) {
		return;
	    }
	    try {
		clientSocketConnection.println("+PROCESSING finished install");
	    } catch (IOException e) {
		running = false;
	    }
	}

	@Override
	public void log(String log) {
	    if (!running) {
		return;
	    }
	    try {
		clientSocketConnection.println("+LOG " + log);
	    } catch (IOException e) {
		running = false;
	    }
	}

	@Override
	public void updateInstallProgress(int routines, int routinesFinished, int mainSteps, int mainStepsFinished, int subSteps, int subStepsFinished, String routineDescription, String mainStepDescription, String subStepDescription) {
	    try {
		clientSocketConnection.println("+PROCESSING install progress " + routines + " " + routinesFinished + " " + mainSteps + " " + mainStepsFinished + " " + subSteps + " " + subStepsFinished + " ROUTINE DESCRIPTION:" + routineDescription
			+ " MAINSTEP DESCRIPTION:" + mainStepDescription + " SUBSTEP DESCRIPTION:" + subStepDescription);
	    } catch (IOException e) {
		running = false;
	    }

	}

	@Override
	public long getDownloadProgressUpdateIntervall() {
	    // send updates for the download every 250 ms
	    return 250;
	}

	/**
	 * Stops the session: guarded callbacks write nothing more, and the next check of running
	 * aborts.
	 */
	@Override
	public void shutdownHandler() {
	    running = false;

	}

    }

    /**
     * With no recorded check, only the current time is stored, so the first start ever makes no
     * check. Otherwise a forced check runs in a background thread on the first start of a new day.
     */
    private void startCheckForUpdatesOnStartup() {
	Date lastUpdateCheck = getLastUpdateCheckDate();
	if (lastUpdateCheck == null) {
	    updateLastCheckDate();
	} else {
	    // check for updates at the first start of the server on the day
	    Calendar lastCheck = Calendar.getInstance();
	    lastCheck.setTime(lastUpdateCheck);
	    Calendar today = Calendar.getInstance();
	    today.setTime(new Date());
	    // Compares both day of year and year, so day 40 of last year and day 40 of this year count
	    // as different days. In the development environment no forced check is made.
	    if ((lastCheck.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR) || lastCheck.get(Calendar.YEAR) != today.get(Calendar.YEAR))
		    && !Environment.IS_DEVELOPMENT_ENVIRONMENT) {
		logger.debug("Heute wurde noch nicht nach Updates gesucht. Suche forcieren.");
		Runnable r = new Runnable() {
			// synchronized is needed because wait may only be called while holding this object's
			// monitor. An interrupt only shortens the 10-second pause.
			@Override
			public synchronized void run() {
				try {
					this.wait(10000);
				} catch(InterruptedException e) {} // wait for other services
				try {
					CheckUpdatesResult checkUpdatesResult = checkUpdates();
					Date oldestUpdate = checkUpdatesResult.getDateOfOldestUpdate();
					// Only a result that has updates and a known oldest date can trigger the
					// 14-day notice.
					if (checkUpdatesResult.hasUpdates() && oldestUpdate != null) {
						logger.debug("Es sind Updates verfügbar");
						checkThresholdForOldestUpdate(oldestUpdate);
					}
				} catch (UpdateException e) {
					logger.warn("Es konnte nicht nach Updates gesucht werden. Ein Fehler trat auf: " + e.getLocalizedMessage(), e);
					// A failed check falls back to the 5-day warning based on the date of the last
					// successful check.
					checkLastSuccessfulUpdateDate();
				} catch (CommunicationException e) {
					logger.warn("Die Updates konnten aufgrund eines Verbindungsproblems nicht geprüft werden", e);
					checkLastSuccessfulUpdateDate();
				}
			}
		};

		Thread t = new ServerThread(r, "AutoCheckForUpdatesThread");
		t.start();
	    }
	}
    }
}
