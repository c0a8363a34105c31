/*
 * Manages the DMS installation on this server: it resolves and checks the directory layout under
 * the configured "dms.path", detects whether the install is ACUCobol or ISCobol, and creates the
 * matching COBOL engine and data access object. The lifecycle runs in a fixed order. The
 * constructor checks paths, then initEngine fixes registry, resource and runtime settings,
 * startEngine cleans CBLCONFI and starts the COBOL engine, and startEngineDelayed schedules the
 * company data sync. Other components use it for path getters, version files, a file-based
 * exclusive lock on the DMS, and cached company lists. It also keeps per-company shared-data
 * settings that are read through the COBOL engine, persisted as JSON in the database config, and
 * announced to registered listeners when they change.
 */
package de.pridanex.core.dms;

import de.pridanex.api.client.ApplicationSession;
import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cron.StaticCronTaskIntervall;
import de.pridanex.api.cron.StaticJob;
import de.pridanex.api.cron.StaticJobExecutionContext;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.plugin.Version;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.LockContext;
import de.pridanex.core.ServerContext;
import de.pridanex.core.ServerStarter;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationListener;
import de.pridanex.core.dms.cobol.CobolEngine;
import de.pridanex.core.dms.cobol.DefaultCobolEngine;
import de.pridanex.core.dms.cobol.LocalACUCobolRuntime;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.crypt.CrypterException;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.quartz.JobExecutionException;

/**
 * Implements ConfigurationListener so the server asks configChange to vet proposed settings; the
 * constructor registers the instance for that.
 */
public class DMSEngine extends AbstractServerEngine implements ConfigurationListener {
	
	public enum DataType {
		CUSTOMER,
		VEHICLE,
		PROSPECT,
		RENTAL_CAR,
		TABLES,
		MANUFACTURER_CODES,
		TEXT,
		LABOUR_VALUES,
		EMPLOYEES,
		PARTS,
		FINANCIAL,
		WHEEL_WAREHOUSE,
		DISCOUNT_GROUPS,
		ADRE;
	}
	
	/**
	 * Called by fireCompanyJointlyDataConfigurationChanged once for each company whose parsed
	 * settings differ after a sync, with both the old and the new settings.
	 */
	public static interface CompanyJointlyDataConfigurationListener {
		
		public void companyJointlyDataConfigurationChanged(int company, CompanyJointlyData previousSettings, CompanyJointlyData newSettings);
		
	}

	/**
	 * Name of the COBOL runtime configuration file in the base path; startEngine scans it and may
	 * rewrite it.
	 */
	public static final String DMS_COBOL_CONFIG = "CBLCONFI";
	
	public static final String PRIDANEX_COBOL_CONFIG = "srv-conf.cfg";
	
	public static final String PRIDANEX_QPR_CONFIG = "srv-qpr.cfg";

	private static Logger logger = Logger.getLogger(DMSEngine.class);

	/**
	 * Binary file of six ints, kept both in the base path and in the daten path; getDmsVersion,
	 * getDmsDatenVersion and setDmsVersion must agree on its field order.
	 */
	private static final String VERSION_FILE = "version.dat";
	
	/**
	 * Database config key under which the sync stores one JSON object keyed by company number; the
	 * stored value from the previous run is what new settings are compared against.
	 */
	private static final String PARAM_SETTINGS = "dms.DMSEngine#companyJointlyDataConfiguration";
	
	/**
	 * Flag names copied one by one from the DMS response into a company's JSON when that company
	 * refers to another one; iteration order does not matter because each flag is stored under its
	 * own key.
	 */
	private static final Set<String> dataTypes = new HashSet<String>();
	
	static {
		dataTypes.add("gemeinsameKundenDaten");
		dataTypes.add("gemeinsameFahrzeugDaten");
		dataTypes.add("gemeinsameInteressenten");
		dataTypes.add("gemeinsameMietWagen");
		dataTypes.add("gemeinsameTabellen");
		dataTypes.add("gemeinsameHerstellerCodes");
		dataTypes.add("gemeinsameTexte");
		dataTypes.add("gemeinsameArbeitswerte");
		dataTypes.add("gemeinsameMitarbeiter");
		dataTypes.add("gemeinsameTeileStammDaten");
		dataTypes.add("gemeinsameFibuUebergabe");
		dataTypes.add("gemeinsameReifenLager");
		dataTypes.add("gemeinsameRabattGruppen");
	}

	private ServerContext serverContext;

	private CobolEngine cobolEngine;
	private DMSDAO dmsdao;
	/**
	 * Set by checkDMSPaths only when the base path is configured and writable; otherwise it stays
	 * null, isACUEnvironment and isISEnvironment both return false, and the constructor leaves
	 * dmsdao null.
	 */
	private CobolEnvironmentType environmentType;

	/**
	 * Each path field stays null when its check in checkDMSPaths fails, and its getter then
	 * returns null.
	 */
	private File dmsBasePath;
	private File dmsBinPath;
	private File dmsLibPath;
	private File dmsTmpPath;
	private File dmsConfigPath;
	private File dmsDokumentPath;
	
	private File pdfSpoolPath;
	private File dmsDatenPath;

	/**
	 * Static check that needs no engine instance; it passes only if the base directory and its tmp
	 * and dokument subdirectories are writable directories, e.g. "/opt/dms" without a "dokument"
	 * folder returns false. It ignores daten, bin, lib, config and the spool path.
	 */
	public static boolean ValidatePath(String basePath) {

		File dmsBasePath = new File(basePath);
		if (!checkDirectory(dmsBasePath)) {
			return false;
		}

		File dmsTmpPath = new File(dmsBasePath, "tmp");
		if (!checkDirectory(dmsTmpPath)) {
			return false;
		}

		File dmsDokumentPath = new File(dmsBasePath, "dokument");
		if (!checkDirectory(dmsDokumentPath)) {
			return false;
		}

		return true;
	}

	/**
	 * True only when the base path is writable and every later check in checkDMSPaths succeeded;
	 * resource copying in initEngine and requestDMSLock depend on it.
	 */
	private boolean dmsPathValid = false;

	/**
	 * Set only after requestDMSLock created the lock file itself, so releaseDMSLock deletes only a
	 * file this engine made.
	 */
	private File dmsLock;

	private GenericDMSMessageReceiver genericMessageReceiver;

	/**
	 * These three fields are filled by initEngine when "dms.kdnrkey.override" is true and keep
	 * their defaults otherwise.
	 */
	private boolean overrideKeyEnabled = false;

	private String overrideKdnr = null;

	private String overrideKey = null;
	
	/**
	 * Loaded once on first use by getFirmen and never reset here, so later changes to the company
	 * list in the DMS are not picked up by this instance.
	 */
	private List<Firma> firmen;
	
	private Map<Integer, Firma> firmenHash;
	
	private LocalDateTime companyJointlyDataLastSynchronisation;
	
	/**
	 * Concurrent map because the sync writes it from timer and cron threads while other threads
	 * query it.
	 */
	private Map<Integer, CompanyJointlyData> companyJointlyData = new ConcurrentHashMap<>();
	
	/**
	 * Copy-on-write list, so fire can iterate while listeners are added or removed on other
	 * threads.
	 */
	private List<CompanyJointlyDataConfigurationListener> companyJointlyDataConfigurationListeners = new CopyOnWriteArrayList<CompanyJointlyDataConfigurationListener>();

	/**
	 * Order matters: checkDMSPaths must run first because it sets environmentType, which decides
	 * below whether an ACUCobol DAO is created at all.
	 */
	public DMSEngine(ServerContext serverContext) {

		this.serverContext = serverContext;

		checkDMSPaths();

		cobolEngine = new DefaultCobolEngine(serverContext);

		genericMessageReceiver = new GenericDMSMessageReceiver(this);

		if (environmentType == CobolEnvironmentType.ACUCobol) {

			dmsdao = new ACUCobolDAOImpl(serverContext, this, cobolEngine);
		} else {
			dmsdao = null;
		}
		
		serverContext.addConfigListener(this);

		setEngineState(EngineState.CREATED);
	}

	/**
	 * Checks by identity, so registering the same object twice has no effect; removal goes through
	 * the list's equals-based remove.
	 */
	public void addCompanyJointlyDataConfigurationListener(CompanyJointlyDataConfigurationListener listener) {
		boolean isAlreadyRegistered = false;
		for (CompanyJointlyDataConfigurationListener l : companyJointlyDataConfigurationListeners) {
			if (l == listener) {
				isAlreadyRegistered = true;
				break;
			}
		}
		if (!isAlreadyRegistered) {
			companyJointlyDataConfigurationListeners.add(listener);
		}
	}
	
	public void removeCompanyJointlyDataConfigurationListener(CompanyJointlyDataConfigurationListener listener) {
		companyJointlyDataConfigurationListeners.remove(listener);
	}

	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {

		ConfigurationChangeEntry entry = event.getConfigurationChangeEntry("dms.path");

		// A changed base path is accepted only if it already exists as a directory.
		if (entry.hasChanged()) {
			File dst = new File(entry.getNewValue().getString());
			if (dst.exists()) {
				if (dst.isDirectory()) {
					entry.setTestResult(ConfigurationChangeEntry.Result.RestartRequired);
				} else {
					entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Ziel ist kein Verzeichnis");
				}
			} else {
				entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Ziel existiert nicht");
			}
		} else {
			entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
		}

		entry = event.getConfigurationChangeEntry("dms.kdnrkey.override");

		if (entry.hasChanged()) {
			entry.setTestResult(ConfigurationChangeEntry.Result.RestartRequired);
		} else {
			entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
		}

		// Customer number and key are validated only when the override is on after the change;
		// otherwise both entries are marked Ok whatever their values.
		if (entry.getNewValue().getBoolean()) {

			entry = event.getConfigurationChangeEntry("dms.kdnr");

			if (entry.hasChanged()) {
				entry.setTestResult(ConfigurationChangeEntry.Result.RestartRequired);
				// An empty customer number replaces the RestartRequired result set just before
				// with an Error.
				if (entry.getNewValue().getString() == null || "".equals(entry.getNewValue().getString())) {
					entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Keine Kundennummer angegeben");
				}
			} else {
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			}

			entry = event.getConfigurationChangeEntry("dms.key");

			if (entry.hasChanged()) {
				if (entry.getNewValue().isNotEmpty()) {
					entry.setTestResult(ConfigurationChangeEntry.Result.RestartRequired);
				} else {
					entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Kein Passwort angegeben");
				}
			} else {
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			}
		} else {
			event.setOkTestResults(new String[] { "dms.kdnr", "dms.key" });
		}

		entry = event.getConfigurationChangeEntry("dms.pdf-spool-path");

		if (entry.hasChanged()) {
			
			// An emptied spool path is accepted, because checkDMSPaths then falls back to the
			// spool/pdf folder under the base path.
			if (entry.getNewValue().isNotEmpty()) {
			
				File dst = new File(entry.getNewValue().getString());
				
				if (dst.exists()) {
					if (dst.isDirectory()) {
						entry.setTestResult(ConfigurationChangeEntry.Result.RestartRequired);
					} else {
						entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Ziel ist kein Verzeichnis");
					}
				} else {
					entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Ziel existiert nicht");
				}
			
			} else {
				entry.setTestResult(ConfigurationChangeEntry.Result.RestartRequired);
			}
			
		} else {
			entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
		}
		
	}

	/**
	 * Fills the path fields and environmentType from "dms.path". Each failed subcheck logs an
	 * error and sets localError, but checking continues so that every problem is logged in one
	 * pass. dmsPathValid is written only at the end.
	 */
	private void checkDMSPaths() {
		boolean localError = false;

		// Prüfe Basispfad

		String basePath = serverContext.getServerConfig().getString("dms.path");

		// Without a base path nothing is set: every path stays null, environmentType stays null
		// and dmsPathValid keeps its false default.
		if (basePath == null || "".equals(basePath)) {
			logger.warn("Es wurde noch kein DMS-Basispfad konfiguiert");
		} else {

			File dmsBasePath = new File(basePath);

			// An unwritable base path ends the checks here, and dmsPathValid stays false without
			// localError being involved.
			if (!checkDirectory(dmsBasePath)) {

				logger.error("Angegebener DMS-Basispfad nicht beschreibbar: " + dmsBasePath.getAbsolutePath());

			} else {

				this.dmsBasePath = dmsBasePath;
				LoggerUtils.debug(logger, "DMS Basispfad konfiguriert nach {0}", dmsBasePath.getAbsolutePath());

				// Environment detection: a wrun32.exe directly in the base path, matched without
				// regard to case, selects ACUCobol; otherwise the install counts as ISCobol.
				File[] executeable = dmsBasePath.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String name) {
						return "wrun32.exe".equalsIgnoreCase(name);
					}
				});

				if (executeable == null || executeable.length > 0) {
					environmentType = CobolEnvironmentType.ACUCobol;
				} else {
					environmentType = CobolEnvironmentType.ISCobol;
				}

				// ACUCobol needs a daten folder, while ISCobol needs bin and lib; the fields for
				// the other environment stay null, and their getters throw in the wrong
				// environment.
				if (environmentType == CobolEnvironmentType.ACUCobol) {

					// Prüfe Daten-Pfad

					File dmsDatenPath = new File(dmsBasePath, "daten");

					if (!checkDirectory(dmsDatenPath)) {

						logger.error("Angegebener DMS-Datenpfad nicht beschreibbar: " + dmsDatenPath.getAbsolutePath());
						localError = true;

					} else {

						this.dmsDatenPath = dmsDatenPath;

						LoggerUtils.debug(logger, "DMS Datenpfad konfiguriert nach {0}", dmsDatenPath.getAbsolutePath());
					}
				} else {

					// Prüfe Bin-Pfad

					File dmsBinPath = new File(dmsBasePath, "bin");

					if (!checkDirectory(dmsBinPath)) {

						logger.error("Angegebener DMS-Binpfad nicht beschreibbar: " + dmsBinPath.getAbsolutePath());
						localError = true;

					} else {

						this.dmsBinPath = dmsBinPath;

						LoggerUtils.debug(logger, "DMS Binpfad konfiguriert nach {0}", dmsBinPath.getAbsolutePath());

					}

					// Prüfe Libraries-Pfad

					File dmsLibPath = new File(dmsBasePath, "lib");

					if (!checkDirectory(dmsLibPath)) {

						logger.error("Angegebener DMS Libraries-Pfad nicht beschreibbar: " + dmsLibPath.getAbsolutePath());
						localError = true;

					} else {
						this.dmsLibPath = dmsLibPath;
						LoggerUtils.debug(logger, "DMS Libraries-Pfad konfiguriert nach {0}", dmsLibPath.getAbsolutePath());

					}
				}

				// Prüfe Tmp-Pfad

				File dmsTmpPath = new File(dmsBasePath, "tmp");

				if (!checkDirectory(dmsTmpPath)) {

					logger.error("Angegebener DMS-Tmppfad nicht beschreibbar: " + dmsTmpPath.getAbsolutePath());
					localError = true;

				} else {
					this.dmsTmpPath = dmsTmpPath;
					LoggerUtils.debug(logger, "DMS Temppfad konfiguriert nach {0}", dmsTmpPath.getAbsolutePath());

				}
				
				// Prüfe PDF Spool Pfad
				
				String pdfSpoolPathString = serverContext.getServerConfig().getString("dms.pdf-spool-path");

				File pdfSpoolPath = null;
				
				// A configured spool path takes precedence; otherwise the default is
				// base/spool/pdf, e.g. "/opt/dms/spool/pdf".
				if (Utils.ensureNotEmpty(pdfSpoolPathString)) {
				
					pdfSpoolPath = new File(pdfSpoolPathString);
				
				} else {
				
					pdfSpoolPath = new File(dmsBasePath, "spool" + File.separatorChar + "pdf");
				
				}
				
				// Missing spool folders are created first, so the default folder appears on first
				// start; whether mkdirs worked is decided by the checkDirectory call that follows.
				if (!pdfSpoolPath.exists()) {
					pdfSpoolPath.mkdirs();
				}

				if (!checkDirectory(pdfSpoolPath)) {

					logger.error("Angegebener PDF-Spool-Pfad existiert nicht und/oder ist nicht beschreibbar: " + pdfSpoolPath.getAbsolutePath());
					localError = true;

				} else {
					this.pdfSpoolPath = pdfSpoolPath;
					LoggerUtils.debug(logger, "PDF-Spool-Pfad konfiguriert nach {0}", pdfSpoolPath.getAbsolutePath());

				}
				
				// Prüfe Dokument-Pfad

				File dmsDokumentPath = new File(dmsBasePath, "dokument");

				if (!checkDirectory(dmsDokumentPath)) {
					logger.error("Angegebener DMS-Dokumentpfad nicht beschreibbar: " + dmsDokumentPath.getAbsolutePath());
					localError = true;
				} else {
					this.dmsDokumentPath = dmsDokumentPath;
					LoggerUtils.debug(logger, "DMS Dokumentpfad konfiguriert nach {0}", dmsDokumentPath.getAbsolutePath());

				}
				
				// Prüfe Konfiguration-Pfad

				File dmsConfigPath = new File(dmsBasePath, "config");
				
				// A missing config folder is created with a single-level mkdir, which works here
				// because the base path was just confirmed; an existing but unwritable folder also
				// ends up in the mkdir branch and fails there.
				if (!checkDirectory(dmsConfigPath)) {
					
					if(dmsConfigPath.mkdir()) {
						this.dmsConfigPath = dmsConfigPath;
						LoggerUtils.debug(logger, "DMS Konfigurationspfad konfiguriert nach {0}", dmsConfigPath.getAbsolutePath());
					}else {
						logger.error("Angegebener DMS-Dokumentpfad konnte nicht erstellt werden: " + dmsConfigPath.getAbsolutePath());
						localError = true;
					}
				}else {
					
					this.dmsConfigPath = dmsConfigPath;
					LoggerUtils.debug(logger, "DMS Konfigurationspfad konfiguriert nach {0}", dmsConfigPath.getAbsolutePath());
				}
				
				// Prüfe Versionsdatei

				if (isACUEnvironment()) {

					File versionFile = new File(dmsBasePath, VERSION_FILE);
					File versionDatenFile = new File(dmsDatenPath, VERSION_FILE);

					try {

						if (versionFile.exists()) {

							if (versionDatenFile.exists()) {

								Version baseVersion = getDmsVersion();
								Version dataVersion = getDmsDatenVersion();

								// A mismatch is treated as fatal for the path state, so
								// dmsPathValid becomes false and resource copying and locking are
								// refused later.
								if (!baseVersion.equals(dataVersion)) {

									LoggerUtils.fatal(logger, "ACHTUNG: Das Programmpaket (Version {0}) passt nicht zu den enthaltenen Daten (Version {1})", baseVersion, dataVersion);
									localError = true;
								} else {
									logger.trace("Programmpaket passt zu Datenstand. Beide sind auf Version v" + baseVersion);
								}
							} else {

								logger.info("Kopiere version.dat vom Basispfad nach <dmsBasePath>/daten/version.dat");
								FileUtils.copy(versionFile, versionDatenFile);
							}
						} else {

							logger.warn("Es existiert keine version.dat im Basisverzeichnis um ein Versionsvergleich mit dem Datenpfad durchzuführen");
						}
					} catch (IOException e) {

						logger.error("Fehler während dem Versionsvergleich zwischen Programmpaket und Datenstand: " + e.getLocalizedMessage());
					}
				}

				// Prüfe Cmll21oc.llx

				File cmll21oc;

				// The file sits in the base path under ACUCobol and in bin under ISCobol; it is
				// deleted when present, and the result of delete is not checked.
				if (isACUEnvironment()) {
					cmll21oc = new File(dmsBasePath, "Cmll21oc.llx");
				} else {
					cmll21oc = new File(dmsBinPath, "Cmll21oc.llx");
				}

				if (cmll21oc.exists()) {

					logger.warn("Achtung: Problematische Datei cmll21oc.llx wird gelöscht!");
					cmll21oc.delete();
				}

				// Only reached when the base path was writable; the value combines every subcheck
				// above.
				this.dmsPathValid = !localError;
			}
		}
	}

	public CobolEnvironmentType getEnvironmentType() {
		return environmentType;
	}

	public boolean isACUEnvironment() {
		return (environmentType == CobolEnvironmentType.ACUCobol ? true : false);
	}

	public boolean isISEnvironment() {
		return (environmentType == CobolEnvironmentType.ISCobol ? true : false);
	}

	public CobolEngine getCobolEngine() {
		return cobolEngine;
	}

	@Override
	public String getEngineName() {
		return "DMSContext";
	}

	/**
	 * Refuses access before initEngine finished by rethrowing the engine state error as an
	 * unchecked DMSRuntimeException; under ISCobol it returns null because the constructor creates
	 * no DAO there.
	 */
	public DMSDAO getDmsDAO() throws DMSRuntimeException {

		try {
			ensureMinimalEngineState(EngineState.INITIALIZED);
		} catch (EngineException e) {
			throw new DMSRuntimeException(e);
		}

		return this.dmsdao;
	}

	@Override
	public String getEngineDescription() {
		return "Stellt Pfadangaben und KDNR/Key Informationen bereit";
	}

	/**
	 * Copies a bundled resource when the target is missing or the installed build from version.dat
	 * is older. With build 5108, a local build 5100 copies and 5108 skips. A missing target skips
	 * the version read thanks to short-circuiting, and the copy gets the resource's modification
	 * time.
	 */
	private void copyResourceIfNewer(String resource, File target, int build) {
		long resourceDate = Utils.getResourceLastModificationDate(resource);

		try {

			if (!target.exists() || getDmsVersion().getBuild() < build) {
				LoggerUtils.info(logger, "Kopiere mitgelieferte Datei {0} nach {1}", resource, target.getAbsolutePath());

				try {
					Utils.copyStream(Utils.getResourceAsStream(resource), new FileOutputStream(target));
					target.setLastModified(resourceDate);
				} catch (FileNotFoundException e) {
					LoggerUtils.error(logger, e, "Fehler beim Kopieren von {0} nach {1}: {2}", resource, target.getAbsoluteFile(), e.getLocalizedMessage());
				}
			}
		} catch (IOException e) {
			logger.error("Fehler beim prüfen der lokalen Build-Nummer", e);
		}
	}

	@Override
	public void initEngine() throws EngineException, StateException {

		setEngineState(EngineState.INITIALIZING);

		// The registry comparison runs only for this server starter. If the registry was
		// corrected, a reboot is requested once, and the early return leaves the state at
		// INITIALIZING.
		if (serverContext.getServerStarter() == ServerStarter.SERVERSTARTER_NET) {
			/*
			 * Vergleicht den lokalen DMS-Basis-Pfad mit den Einträgen in der Registry und korrigiert diese bei einer Abweichung.
			 */
			try {
				if (Utils.checkOrUpdateBaseRegistryInformation(getBasePath())) {
					/*
					 * Die Registry wurde korrigiert: Neustart anfordern, sofern nicht bereits ein Neustart aus diesem Grund erfolgte.
					 */
					String rebootReason = "Korrektur DMSBasePath in der Registry";
					// Comparing with the last shutdown reason stops a reboot loop: a second
					// correction in a row only logs an error, and initialization continues.
					if (!rebootReason.equals(serverContext.getLastShutdownReason())) {
						serverContext.reboot(rebootReason);
						return;
					} else {
						logger.error("Es wurde bereits eine Korrektur der Registry vorgenommen die scheinbar nicht gegriffen hat!");
					}
				}
			} catch (IOException e) {
				logger.error("Fehler beim Zugriff auf die Registry und somit Fehler bei der Prüfung oder Anpassung des hinterlegten DMS-Basis-Pfads", e);
			}
		}

		if (environmentType == CobolEnvironmentType.ACUCobol) {

			/*
			 * Kopiere mitgelieferte .cob-Dateien, falls sie fehlen oder der lokale Build älter ist
			 */
			if (dmsPathValid) {
				copyResourceIfNewer("/res/001kund.cob", new File(dmsBasePath, "001kund.cob"), 5108);
				copyResourceIfNewer("/res/001firm.cob", new File(dmsBasePath, "001firm.cob"), 5108);
				copyResourceIfNewer("/res/001auth.cob", new File(dmsBasePath, "001auth.cob"), 5108);
				copyResourceIfNewer("/res/001modul.cob", new File(dmsBasePath, "001modul.cob"), 5108);
			}
			/*
			 * Prüfe auf Konflikte in der QPR-/SP2-Konfiguration.
			 */
			try {
				// An IOException from the conflict check, including any of the three QPRCFG
				// errors, is only logged as a warning, and initialization goes on.
				checkAndSolveConfigurationConflict();
			} catch (IOException e) {
				logger.warn("Die Komptibilitätsprüfung der Konfigurationen schlug fehl", e);
			}

		} else {
			/*
			 * We are running in ISCobol environemnt. Now we have to set some system properties that configure the environment
			 */
			logger.debug("Konfiguration der ISCobol-Umgebung");
			// Process-wide system properties for the ISCobol runtime, set before the COBOL engine
			// is initialized below.
			System.setProperty("iscobol.file.index.server", "ExampleVendor@" + this.serverContext.getServerProperties().getString("iscobol.file.index.server.host"));
			System.setProperty("iscobol.file.index", "ctreej");
			System.setProperty("iscobol.file.indexed_file_prefix", ".");
			System.setProperty("iscobol.encoding", "IBM850");
			System.setProperty("iscobol.license.2016", "<ISCOBOL_LICENSE_KEY>");
		}

		try {
			// The key is read as a byte array through the config and turned into a String with the
			// platform default charset.
			if (serverContext.getServerConfig().getBoolean("dms.kdnrkey.override")) {
				this.overrideKeyEnabled = true;
				logger.warn("KDNR und Key werden aus der Konfiguration verwendet!");
				overrideKdnr = serverContext.getServerConfig().getString("dms.kdnr");
				overrideKey = new String(serverContext.getServerConfig().getByteArray("dms.key", PSK));
			}
		} catch (CrypterException e) {
			logger.error("Es konnte kein gültiger Key aus der Konfiguration geladen werden", e);
		}

		// Runs after the environment-specific setup above, and the state becomes INITIALIZED only
		// after it returns without an exception.
		cobolEngine.initEngine();

		setEngineState(EngineState.INITIALIZED);
	}

	/**
	 * <p>
	 * Benennt eine vorhandene qprmyown.cfg nach qpr.cfg und eine vorhandene sp2myown.cfg nach sp2.cfg um (bestehende Dateien werden überschrieben).
	 * </p>
	 * <p>
	 * Bei einer lokalen ACUCobol-Runtime wird zusätzlich geprüft, ob die Umgebungsvariable QPRCFG auf die von der Runtime verwendete qpr.cfg verweist.
	 * </p>
	 */
	void checkAndSolveConfigurationConflict() throws IOException {
		// Suche nach der qprmyown.cfg
		File qprmyown = new File(dmsBasePath, "qprmyown.cfg");
		// Both renames stay inside dmsBasePath and replace the target file when it exists.
		File qprcfg = new File(dmsBasePath, "qpr.cfg");
		// Existiert qprmyown.cfg
		if (qprmyown.exists()) {
			logger.warn("Die Datei '" + qprmyown.getAbsolutePath() + "' existiert und wird nach '" + qprcfg.getAbsolutePath() + "' umbenannt");
			// Existiert qpr.cfg bereits
			if (qprcfg.exists()) {
				logger.warn("Die Datei '" + qprcfg.getAbsolutePath() + "' existiert bereits und wird überschrieben");
			}
			// Verschiebe qprmyown.cfg nach qpr.cfg
			FileUtils.move(qprmyown, qprcfg);
		}
		// Suche nach der sp2myown.cfg
		File sp2myown = new File(dmsBasePath, "sp2myown.cfg");
		File sp2cfg = new File(dmsBasePath, "sp2.cfg");
		// Existiert sp2myown.cfg
		if (sp2myown.exists()) {
			logger.warn("Die Datei '" + sp2myown.getAbsolutePath() + "' existiert und wird nach '" + sp2cfg.getAbsolutePath() + "' umbenannt");
			// Existiert sp2.cfg bereits
			if (sp2cfg.exists()) {
				logger.warn("Die Datei '" + sp2cfg.getAbsolutePath() + "' existiert bereits und wird überschrieben");
			}
			// Verschiebe sp2myown.cfg nach sp2.cfg
			FileUtils.move(sp2myown, sp2cfg);
		}
		// Prüfe, ob die Umgebungsvariable QPRCFG auf die richtige Datei verweist (nur bei lokaler ACUCobol-Runtime)
		if (cobolEngine.getRuntime() instanceof LocalACUCobolRuntime) {
			// The three failures here are thrown as IOException; initEngine catches them and logs
			// them as a warning.
			String envPathString = System.getenv("QPRCFG");
			// Ist sie definiert
			if (envPathString == null) {
				throw new IOException("Die Umgebungsvariable QPRCFG ist nicht definiert");
			}
			Path envQPRCFG = Paths.get(envPathString);
			Path qprcfg1 = ((LocalACUCobolRuntime) cobolEngine.getRuntime()).getQPRCFGPath();
			// Ist die gesuchte Datei vorhanden
			if (!Files.exists(envQPRCFG)) {
				throw new IOException("Die Umgebungsvariable QPRCFG verweist auf eine nicht existierende Datei: " + envPathString);
			}
			// Verweist die Umgebungsvariable auf die Datei der Runtime
			if (!Files.isSameFile(qprcfg1, envQPRCFG)) {
				throw new IOException("Die Umgebungsvariable QPRCFG verweist auf die falsche Datei. IST: " + envQPRCFG.toAbsolutePath().toString() + ", SOLL: "
						+ qprcfg1.toAbsolutePath().toString());
			}
		}
	}

	@Override
	public void startEngine() throws EngineException, StateException {

		setEngineState(EngineState.STARTING);

		File config = new File(dmsBasePath, DMS_COBOL_CONFIG);

		if (config.exists()) {
			BufferedReader in = null;
			BufferedWriter out = null;
			try {
				in = new BufferedReader(new FileReader(config));

				String line = null;

				boolean rebuildConfig = false;

				while ((line = in.readLine()) != null) {

					// matches must cover the whole line; "CALL_HASH_SIZE = '0'" and
					// "CALL_HASH_SIZE0" match, while "CALL_HASH_SIZE 100" does not and leaves the
					// file untouched.
					if (line.startsWith("CALL_HASH_SIZE") && line.matches("CALL_HASH_SIZE *=?['\" ]*0['\" ]*")) {
						logger.warn("Nicht kompatible Einstellung in " + config.getAbsolutePath() + " gefunden: CALL_HASH_SIZE=0");
						rebuildConfig = true;
						break;
					}
				}

				in.close();

				if (rebuildConfig) {
					logger.warn("Entferne CALL_HASH_SIZE aus " + config.getAbsolutePath());

					File configTmp = new File(dmsBasePath, DMS_COBOL_CONFIG + ".tmp");

					in = new BufferedReader(new FileReader(config));
					out = new BufferedWriter(new FileWriter(configTmp));

					while ((line = in.readLine()) != null) {
						// Once a rebuild is triggered, every line starting with CALL_HASH_SIZE is
						// dropped, including nonzero ones.
						if (!line.startsWith("CALL_HASH_SIZE")) {
							out.write(line);
							out.newLine();
						}
					}

					in.close();
					out.close();

					// The original is deleted before the rename; if the delete fails, the .tmp
					// file stays next to the unchanged config.
					if (!config.delete()) {
						logger.error("Der Neuaufbau von CBLCONFI schlug fehl: Die Datei ist nicht beschreibbar");
					} else {
						if (!configTmp.renameTo(config)) {
							logger.error("Die Datei " + configTmp.getAbsolutePath() + " konnte nicht nach " + config.getAbsolutePath()
									+ " umbenannt werden. Verusche die Datei zu verschieben");
							FileUtils.move(configTmp, config);
						}
					}
				}
			} catch (FileNotFoundException e) {

				logger.error("Fehler beim Prüfen auf CALL_HASH_SIZE in der CBLCONFI: " + e.getLocalizedMessage(), e);
			} catch (IOException e) {
				logger.error("Fehler beim Prüfen auf CALL_HASH_SIZE in der CBLCONFI: " + e.getLocalizedMessage(), e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// DO NOTHING
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						// DO NOTHING
					}
				}
			}
		}

		// The receiver is registered before the COBOL engine starts, and STARTED is set only after
		// both steps have succeeded.
		serverContext.getGenericMessageReceiverContext().setGenericServerMessageReceiver("dms", genericMessageReceiver);

		cobolEngine.startEngine();

		setEngineState(EngineState.STARTED);
	}

	@Override
	public void startEngineDelayed() throws EngineException, StateException {
		Utils.getGlobalTimer().schedule(new TimerTask() {

			@Override
			public void run() {
				syncCompanyJointlyDataConfiguration();
			}
		}, 10000);
		
		serverContext.getCronEngine().addStaticQuarzJob(new StaticJob() {
			
			@Override
			public void execute(StaticJobExecutionContext context) throws JobExecutionException {
				syncCompanyJointlyDataConfiguration();
				
			}
		}, StaticCronTaskIntervall.DAILY);
	}

	public boolean isOverrideKeyEnabled() {
		return overrideKeyEnabled;
	}

	public String getOverrideKdnr() {
		return overrideKdnr;
	}

	public String getOverrideKey() {
		return overrideKey;
	}

	/**
	 * False for missing paths, plain files and directories without write permission.
	 */
	private static boolean checkDirectory(File dir) {
		if (dir.isDirectory() && dir.canWrite()) {
			return true;
		}
		return false;
	}

	public File getDmsBasePath() {
		return this.dmsBasePath;
	}

	/**
	 * Unlike getDmsBasePath, this throws NullPointerException when no base path was set; the same
	 * holds for getTmpPath and getDokumentPath.
	 */
	public Path getBasePath() {
		return this.dmsBasePath.toPath();
	}

	public File getDmsTmpPath() {
		return this.dmsTmpPath;
	}

	public Path getTmpPath() {
		return this.dmsTmpPath.toPath();
	}

	/**
	 * Throws only under ACUCobol; with no detected environment it returns the null field.
	 */
	public File getDmsBinPath() {

		if (environmentType == CobolEnvironmentType.ACUCobol) {
			throw new DMSRuntimeException("Unter ACUCobol gibt es keinen Bin-Pfad!");
		}

		return this.dmsBinPath;
	}

	public File getDmsLibPath() {

		if (environmentType == CobolEnvironmentType.ACUCobol) {
			throw new DMSRuntimeException("Unter ACUCobol gibt es keinen Lib-Pfad!");
		}

		return this.dmsLibPath;
	}
	
	public File getPDFSpoolPath() {
		return this.pdfSpoolPath;
	}

	public File getDmsDokumentPath() {
		return this.dmsDokumentPath;
	}

	public Path getDokumentPath() {
		return this.dmsDokumentPath.toPath();
	}

	/**
	 * Throws only under ISCobol; under ACUCobol it may still be null if the daten check failed.
	 */
	public File getDmsDatenPath() throws DMSRuntimeException {

		if (environmentType == CobolEnvironmentType.ISCobol) {
			throw new DMSRuntimeException("Unter ISCobol gibt es keinen Datenpfad!");
		}

		return this.dmsDatenPath;
	}
	
	public File getDmsConfigPath () {
		return this.dmsConfigPath;
	}
	
	/**
	 * Reads six big-endian ints in the order major, minor, revision, phase, phase level and build;
	 * a shorter file ends in EOFException, and the stream is closed in every case.
	 */
	public Version getDmsVersion() throws IOException {

		Version dmsVersion = new Version();

		File versionFile = new File(this.dmsBasePath, VERSION_FILE);

		DataInputStream in = new DataInputStream(new FileInputStream(versionFile));

		try {
			dmsVersion.setMajor(in.readInt());
			dmsVersion.setMinor(in.readInt());
			dmsVersion.setRevision(in.readInt());
			dmsVersion.setPhaseInt(in.readInt());
			dmsVersion.setPhaselevel(in.readInt());
			dmsVersion.setBuild(in.readInt());
		} finally {
			in.close();
		}

		return dmsVersion;
	}
	
	/**
	 * Takes the version from the "DMSClient-Version" main attribute in the manifest of
	 * setup/client/DMSClientInstaller.jar; a missing jar gives FileNotFoundException and a missing
	 * attribute gives IOException.
	 */
	public Version getClientVersion() throws IOException {
		
		File dmsClientInstaller = new File(this.dmsBasePath, "setup" + File.separatorChar + "client" + File.separatorChar + "DMSClientInstaller.jar");
		
		if (dmsClientInstaller.exists()) {
			
			JarFile installerJar = null;
			
			try {
			
				installerJar = new JarFile(dmsClientInstaller);

				Manifest manifest = installerJar.getManifest();

				Attributes attr = manifest.getMainAttributes();

				Attributes.Name dmsClientAttribute = new Attributes.Name("DMSClient-Version");
				
				Object dmsClientVersionAttribute = attr.get(dmsClientAttribute);
				
				if (dmsClientVersionAttribute == null) {
					throw new IOException("Das Attribut DMSClient-Version wurde nicht im Manifest des Installers gefunden!");
				}
				
				return Version.parseString(dmsClientVersionAttribute.toString());
			
			} finally {
				if (installerJar != null) {
					try {
						installerJar.close();
					} catch (IOException e) {
						// DO NOTHING
					}
				}
			}
		} else {
			throw new FileNotFoundException("Der DMSClientInstaller wurde nicht gefunden: " + dmsClientInstaller.getAbsolutePath() + " does not exists");
		}
	}

	/**
	 * Same layout as getDmsVersion but read from the daten path; checkDMSPaths compares the two
	 * results.
	 */
	public Version getDmsDatenVersion() throws IOException {

		Version dmsVersion = new Version();

		File versionFile = new File(this.dmsDatenPath, VERSION_FILE);

		DataInputStream in = new DataInputStream(new FileInputStream(versionFile));

		try {
			dmsVersion.setMajor(in.readInt());
			dmsVersion.setMinor(in.readInt());
			dmsVersion.setRevision(in.readInt());
			dmsVersion.setPhaseInt(in.readInt());
			dmsVersion.setPhaselevel(in.readInt());
			dmsVersion.setBuild(in.readInt());
		} finally {
			in.close();
		}

		return dmsVersion;
	}

	/**
	 * Writes the six ints in the order the readers expect, then copies the file into the daten
	 * path so the check in checkDMSPaths agrees on the next start.
	 */
	public void setDmsVersion(Version dmsVersion) throws IOException {

		File versionFile = new File(this.dmsBasePath, VERSION_FILE);

		DataOutputStream out = new DataOutputStream(new FileOutputStream(versionFile));

		out.writeInt(dmsVersion.getMajor());
		out.writeInt(dmsVersion.getMinor());
		out.writeInt(dmsVersion.getRevision());
		out.writeInt(dmsVersion.getPhaseInt());
		out.writeInt(dmsVersion.getPhaselevel());
		out.writeInt(dmsVersion.getBuild());

		out.close();

		// copy to daten
		File versionDatenFile = new File(this.dmsDatenPath, VERSION_FILE);

		FileUtils.copy(versionFile, versionDatenFile);

	}

	public boolean isDmsPathValid() {
		return this.dmsPathValid;
	}
	
	/**
	 * May trigger the one-time company load through getFirmenHash.
	 */
	public boolean isFirmaExistent(int firma) {
		return getFirmenHash().containsKey(firma);
	}

	/**
	 * Also checks that the file still exists on disk, so a lock file removed by something else
	 * counts as released.
	 */
	public synchronized boolean isLocked() {
		return (this.dmsLock != null && this.dmsLock.exists());
	}

	/**
	 * Loaded once from the DAO and wrapped as unmodifiable so callers cannot change the shared
	 * cache.
	 */
	public List<Firma> getFirmen() {
		if (this.firmen == null) {
			List<Firma> firmen = dmsdao.getFirmen();
			this.firmen = Collections.unmodifiableList(firmen);
		}
		
		return this.firmen;
	}
	
	/**
	 * Built from getFirmen and keyed by company number; if two companies share a number, the later
	 * one in the list wins.
	 */
	public Map<Integer, Firma> getFirmenHash() {
		if (this.firmenHash == null) {
			List<Firma> firmen = getFirmen();
			Map<Integer, Firma> firmenHash = new HashMap<>();
			for (Firma firma : firmen) {
				firmenHash.put(firma.getFirmenNr(), firma);
			}
			this.firmenHash = Collections.unmodifiableMap(firmenHash);
		}
		
		return this.firmenHash;
	}

	/**
	 * Tests whether the file is in use by renaming it to "<name>.lock" and back, e.g. r6.pan to
	 * r6.pan.lock. Code 1414 means the first rename failed, and 1410 covers an existing .lock
	 * file, a missing or unwritable file, or a failed rename back.
	 */
	private void tryRenamePANFile(File pan) throws LockException {
		File pan_lock = new File(pan.getParentFile(), pan.getName() + ".lock");

		if (pan_lock.exists()) {
			throw new LockException(1410, "Eine Datei " + pan_lock.getName() + " existiert. Der DMS-Pfad konnte nicht gelockt werden");
		} else if (!pan.canWrite()) {
			throw new LockException(1410, "Der DMS-Pfad ist nicht beschreibbar und kann daher nicht gesperrt werden");
		} else if (!pan.renameTo(pan_lock)) {
			throw new LockException(1414, "Unbekannte Module sperren das System! (r6.pan konnte nicht umbenannt werden)");
		} else if (!pan_lock.renameTo(pan)) {
			throw new LockException(1410, "Die " + pan_lock.getName() + " konnte aus unbekannten Gründen nicht zurück nach " + pan.getName() + " umbenannt werden!");
		}
	}

	/**
	 * Returns at once when a lock is already held. Otherwise it creates .lock in the base path,
	 * then requires that no users are logged in and that the three pan files can be renamed; any
	 * refusal after the file was created removes it again.
	 */
	public synchronized void requestDMSLock(String info) throws LockException {

		if (isLocked()) {
			return;
		}

		logger.debug("Locken des DMS wurde angefragt");

		if (!isDmsPathValid()) {
			throw new LockException(1410, "Der DMS-Pfad ist nicht gültig und kann daher nicht gesperrt werden");
		}

		try {

			File dmsLock = new File(dmsBasePath, ".lock");

			// createNewFile is atomic, so of two concurrent requesters only one gets the file; the
			// other reads the reason stored by the holder.
			if (!dmsLock.createNewFile()) {

				char[] cbuf = new char[1024];

				FileReader in = new FileReader(dmsLock);
				int length = in.read(cbuf);
				in.close();

				// Eine leere Lock-Datei liefert -1
				String lockReason = length > 0 ? new String(cbuf, 0, length) : "";

				// The reason prefix, ignoring case, picks the error code: "nachtroutine" gives
				// 1412, "update" gives 1413, and anything else, including an empty file, gives
				// 1410 with the reason text.
				if (lockReason != null && lockReason.toLowerCase().startsWith("nachtroutine")) {
					throw new LockException(1412, "Die Nachtroutine ist noch aktiv. Der Lock wurde abgewiesen");
				} else if (lockReason != null && lockReason.toLowerCase().startsWith("update")) {
					throw new LockException(1413, "Eine Updateroutine läuft. Der Lock wurde abgewiesen");
				} else {
					throw new LockException(1410, "Der DMS-Pfad wurde bereits gelockt: " + lockReason + ". Der Lock wurde abgewiesen");
				}
			} else {
				this.dmsLock = dmsLock;
				// The caller's info text is stored in the file so that other requesters can report
				// who holds the lock.
				FileWriter out = new FileWriter(dmsLock);
				out.write(info);
				out.flush();
				out.close();
			}
		} catch (IOException e) {
			throw new LockException(1410, "Fehler beim locken des DMS-Pfads. Die Lock-Datei konnte nicht erstellt werden", e);
		}

		try {
			// Iterates over a copy of the session list. A session is tolerated only with no
			// logins, or with exactly one login holding exactly one application with id 20; any
			// other session fails with 1411.
			for (ClientSession clientSession : new ArrayList<>(serverContext.getClientEngine().getClientSessions())) {

				List<LoginSession> loginSession = clientSession.getLoginSessions();
				if (clientSession.getLoginSessions().size() == 0) {
					continue;
				} else if (clientSession.getLoginSessions().size() == 1 && loginSession.get(0).getApplicationSessions().size() == 1) {
					if (((ApplicationSession) loginSession.get(0).getApplicationSessions().get(0)).getApplicationId() == 20) {
						continue;
					}
				}

				throw new LockException(1411, "Es sind noch Benutzer angemeldet");
			}

			// Verschiebe pan-Dateien
			File r6Pan = new File(dmsBasePath, "pan" + File.separatorChar + "r6.pan");
			File f6Pan = new File(dmsBasePath, "pan" + File.separatorChar + "f6.pan");
			File adminPan = new File(dmsBasePath, "pan" + File.separatorChar + "kfzadmi.pan");

			// The pan checks run only after the session check, and the first failure stops the
			// sequence.
			tryRenamePANFile(r6Pan);
			tryRenamePANFile(f6Pan);
			tryRenamePANFile(adminPan);

			logger.debug("DMS wurde gelockt");
		} catch (LockException e) {
			logger.debug("Lock konnte nicht bezogen werden: " + e.getLocalizedMessage());
			releaseDMSLock();
			throw e;
		}
	}

	/**
	 * Does nothing when no lock is held; otherwise it deletes the file without checking the result
	 * and clears the field.
	 */
	public synchronized void releaseDMSLock() {

		if (!isLocked()) {
			return;
		}

		logger.debug("Lösen des Locks wurde angefragt");

		if (dmsLock != null) {
			dmsLock.delete();
			dmsLock = null;
		}

		logger.debug("Lock wurde gelöst");
	}
	
	/**
	 * Throws until the first sync has finished; after that it returns null for companies the sync
	 * did not record.
	 */
	public CompanyJointlyData getCompanyJointlyDataForCompany(int company) throws CompanyJointlyDataException { 
		if (companyJointlyDataLastSynchronisation == null) {
			throw new CompanyJointlyDataException("Abfrage zu früh. Es wurden noch keine Daten vom DMS abgefragt");
		}
		
		return companyJointlyData.get(company);
	}
	
	/**
	 * Reverse lookup: if companies 2 and 3 have joinDataWithCompany 1, a query for 1 yields [2,
	 * 3], in the map's iteration order.
	 */
	public List<Integer> getCompaniesUsingDataFromCompany(int company) throws CompanyJointlyDataException {
		if (companyJointlyDataLastSynchronisation == null) {
			throw new CompanyJointlyDataException("Abfrage zu früh. Es wurden noch keine Daten vom DMS abgefragt");
		}
		
		List<Integer> list = new ArrayList<>();
		
		for(CompanyJointlyData companyJointlyData : companyJointlyData.values()) {
			if (companyJointlyData.getJoinDataWithCompany() == company) {
				list.add(companyJointlyData.getOwnCompanyNumber());
			}
		}
		
		return list;
	}
	
	/**
	 * Asks the DMS for each company's shared-data settings and stores them as JSON in the database
	 * config. It then rebuilds companyJointlyData and notifies listeners of changes against the
	 * previously stored JSON. Everything runs under the shared lock from LockContext.
	 */
	private void syncCompanyJointlyDataConfiguration() {
		Lock lock = LockContext.getSharedLock();
		
		try {
			lock.lock();
			
			String data = serverContext.getDatabaseEngine().getDatabaseConfig().getString(PARAM_SETTINGS);
			
			JSONObject previousConfig = null;
			JSONObject newConfig = new JSONObject();
			
			// Without stored settings, every company's previous settings are parsed from null.
			if (data != null) {
				previousConfig = new JSONObject(data);
			} else {
				previousConfig = new JSONObject(); 
			}
			
			List<Firma> firmen = getFirmen();
			
			try {
				
				for (Firma firma : firmen) {
					GenericRequest request = new GenericRequest("Grundeinstellung::Firma", "getGemeinsameDaten");
					request.put("firma", firma.getFirmenNr());
					
					GenericResponse response = cobolEngine.genericRequest(request);
					
					JSONObject responseData = response.getResponse();
					
					// An address file name makes the company refer to the company number in its
					// first character, e.g. "2..." gives verweisAufFirma 2 with only
					// gemeinsameAdre set. A non-digit or empty name throws a RuntimeException,
					// which is caught at the end of the method.
					if (!responseData.isNull("andereAdressDateiName")) {
						int verweisAufFirma = Integer.parseInt(responseData.getString("andereAdressDateiName").substring(0, 1));
						JSONObject firmaConfig = new JSONObject();
						newConfig.put("" + firma.getFirmenNr(), firmaConfig);
						firmaConfig.put("verweisAufFirma", verweisAufFirma);
						firmaConfig.put("gemeinsameAdre", true);
					} else if (responseData.getInt("verweisAufFirma") == 0) {
						newConfig.put("" + firma.getFirmenNr(), JSONObject.NULL);
					} else {
						JSONObject firmaConfig = new JSONObject();
						newConfig.put("" + firma.getFirmenNr(), firmaConfig);
						
						firmaConfig.put("verweisAufFirma", responseData.getInt("verweisAufFirma"));
						
						// Every flag in dataTypes must be present in the response, or getBoolean
						// throws JSONException and the whole sync is aborted.
						for(String dataType : dataTypes) {
							firmaConfig.put(dataType, responseData.getBoolean(dataType));
						}
					}
					
				}
			
			} catch (JSONException e) {
				throw new CompanyJointlyDataException("Datenfehler", e);
			} catch (CobolRuntimeException e) {
				throw new CompanyJointlyDataException("Fehler während der Kommunikation mit dem DMS", e);
			} catch (GenericException e) {
				throw new CompanyJointlyDataException("Fehler bei der Abfrage der Daten", e);
			}
			
			// Set only once every company has answered, which also unblocks the query methods.
			companyJointlyDataLastSynchronisation = LocalDateTime.now();
			
			serverContext.getDatabaseEngine().getDatabaseConfig().setString(PARAM_SETTINGS, newConfig.toString());
			
			// Drops entries for companies missing from the cached company map before the current
			// ones are written.
			companyJointlyData.keySet().retainAll(getFirmenHash().keySet());
			
			for(Firma firma : firmen) {
				
				JSONObject previousCompanySettings = null;
				JSONObject newCompanySettings = null;
				
				// isNull is true both for a missing key and for JSON null, so parseConfig receives
				// null in both cases.
				if (!previousConfig.isNull("" + firma.getFirmenNr())) {
					previousCompanySettings = previousConfig.getJSONObject("" + firma.getFirmenNr());
				}
				
				if (!newConfig.isNull("" + firma.getFirmenNr())) {
					newCompanySettings = newConfig.getJSONObject("" + firma.getFirmenNr());
				}
				
				CompanyJointlyData previousSettings = CompanyJointlyData.parseConfig(firma.getFirmenNr(), previousCompanySettings);
				CompanyJointlyData newSettings = CompanyJointlyData.parseConfig(firma.getFirmenNr(), newCompanySettings);
				
				companyJointlyData.put(firma.getFirmenNr(), newSettings);
				
				// Listeners are notified only when equals reports a difference, so an unchanged
				// sync notifies nobody.
				if (!newSettings.equals(previousSettings)) {
					fireCompanyJointlyDataConfigurationChanged(firma.getFirmenNr(), previousSettings, newSettings);
				}
				
			}
			
		} catch (CompanyJointlyDataException | RuntimeException e) {
			logger.error("Fehler bei der Synchronisation der Daten", e);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Listeners run on the sync thread while the shared lock is held; a RuntimeException thrown by
	 * one skips the remaining listeners and companies and is logged by the sync.
	 */
	private void fireCompanyJointlyDataConfigurationChanged(int company, CompanyJointlyData previousSettings, CompanyJointlyData newSettings) {
		for (CompanyJointlyDataConfigurationListener listener : companyJointlyDataConfigurationListeners) {
			listener.companyJointlyDataConfigurationChanged(company, previousSettings, newSettings);
		}
	}
	
}
