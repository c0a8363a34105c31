/*
 * Exchanges stock, sales and order files between the DMS and Speeder for each company, by building
 * one Transmitter per enabled company (PSA-Box directory, SFTP or SFTP test server) and storing it
 * in a map keyed by company number. start and every applied configuration change call
 * reApplyConfiguration, which first undoes the previous setup and then, if at least one
 * transmitter was built, registers the ControlServlet and four Quartz cron jobs; shutdown removes
 * them again. executeCommunicationType runs the COBOL program with the mode for each transmitter
 * and passes the files it leaves in datenDir to that transmitter. In CDEAPPRO mode it instead
 * receives a file, moves it into datenDir and lets COBOL process it. The debug methods keep
 * sequence-numbered copies of exchanged data while debugging is enabled.
 */
package de.pridanex.core.service.manufacturer.psa.speeder;

import de.pridanex.api.cobol.CobolRuntime;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.http.HTTPServerException;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEntry.Result;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.cron.CronEngine;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.SubService;
import de.pridanex.core.service.manufacturer.psa.PSAService;
import de.pridanex.core.service.manufacturer.psa.speeder.cron.ExportDailyMultistockJob;
import de.pridanex.core.service.manufacturer.psa.speeder.cron.ExportSalesOfItemsJob;
import de.pridanex.core.service.manufacturer.psa.speeder.cron.ExportWeeklyStocksJob;
import de.pridanex.core.service.manufacturer.psa.speeder.cron.ImportJob;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.Entity;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.Transmitter;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.TransmitterException;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.psabox.PSABoxTransmitter;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.sftp.SFTPTransmitter;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.sftp.SFTPTransmitterTestserver;
import de.fernausoft.commons.Utils;
import de.bravania.shared.config.Configuration;
import de.bravania.shared.db.Sequencer;
import de.bravania.shared.service.manufacturer.psa.ConfigurationParameter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

public class SpeederContext implements SubService, ConfigurationParameter
{
	private static final Logger logger = Logger.getLogger(SpeederContext.class);
	
	// Execution modus
	public static final int DMSEXEC_INITIALSTOCK = 1;
	public static final int DMSEXEC_WEEKLYSTOCKS = 2;
	public static final int DMSEXEC_DAILYMULTISTOCK = 3;
	public static final int DMSEXEC_SALESOFITEMS = 4;
	public static final int DMSEXEC_LOADCDEAPPRO = 5;
	
	/**
	 * Called once per company and mode, with the company number and the mode string as arguments.
	 */
	public static final String COBOL_PROGRAMM = "speeder.cob";

	/**
	 * Defaults used when the global SPEEDER_SFTP_HOST and SPEEDER_SFTP_PORT settings are absent;
	 * 22 is the standard SSH/SFTP port.
	 */
	private static final String SPEEDER_HOST = "mts.mpsa.com";
	private static final int SPEEDER_PORT = 22;
	
	// Dateinamen in den verschiedenen Entities
	public static final String FILENAME_STKVTEI = "STKVTEI";
	public static final String FILENAME_STKVTEH = "STKVTEH";
	public static final String FILENAME_STOCKMQ = "STOCKMQ";
	public static final String FILENAME_VENTESQ = "VENTESQ";
	public static final String FILENAME_LIGFACTQ = "LIGFACTQ";
	public static final String FILENAME_CDEAPPRO = "CDEAPPRO";
	
	/**
	 * Holds the five outgoing file names; CDEAPPRO is left out because it only arrives from the
	 * remote side.
	 */
	public static final HashSet<String> ValidSendFaileNames = new HashSet<>();
	static
	{
		ValidSendFaileNames.add(FILENAME_STKVTEI);
		ValidSendFaileNames.add(FILENAME_STKVTEH);
		ValidSendFaileNames.add(FILENAME_STOCKMQ);
		ValidSendFaileNames.add(FILENAME_VENTESQ);
		ValidSendFaileNames.add(FILENAME_LIGFACTQ);
	}
	
	/**
	 * NumberFormat zum formatieren von Debug-Dateinamen
	 */
	private final static NumberFormat NumberFormat = java.text.NumberFormat.getNumberInstance();
	static
	{
		NumberFormat.setMinimumIntegerDigits(6);
		NumberFormat.setGroupingUsed(false);
	}
	/**
	 * SimpleDateFormat is not thread-safe, so both debug methods format under a lock on this
	 * shared instance.
	 */
	private static SimpleDateFormat DateFormatDebugFile = new SimpleDateFormat("yyyyMMddHHmmss"); 

	private PSAService psaService;
	private Sequencer sequencer;
	/**
	 * Maps company number to its active transmitter. A non-empty map signals that a configuration
	 * is active: disableConfiguration acts only then, and executeCommunicationType does nothing
	 * while it is empty.
	 */
	private Map<Integer, Transmitter> configurations = new HashMap<>();
	private File debugDir;
	/**
	 * datenDir lies under the DMS data path in psa/speeder and is where files for COBOL are looked
	 * up or placed. workDirectory is the speeder folder in the service work directory.
	 */
	private File datenDir, workDirectory;
	private CobolRuntime cobolRuntime;
	
	/**
	 * Handles are kept so that disableConfiguration can deregister exactly these jobs before new
	 * ones are added.
	 */
	private CronJobData dailyCronJob, salesOfItemsCronJob, weeklyCronJob, importCronJob;
	private ControlServlet servlet;

	/**
	 * Only computes paths and looks up collaborators; nothing is created on disk here.
	 * workDirectory is created once a transmitter exists, and debugDir on every debug write.
	 */
	public SpeederContext(PSAService psaService)
	{
		this.psaService = psaService;
		workDirectory = new File(psaService.getServiceContext().getWorkDirectory(), "speeder");
		datenDir = new File(psaService.getServiceContext().getServerContext().getDmsEngine().getDmsDatenPath(), "psa" + File.separatorChar + "speeder");
		debugDir = new File(workDirectory, "debug");
		
		// The sequence named "psa.speeder" supplies the ascending numeric prefix of debug file
		// names.
		sequencer = psaService.getServerContext().getDatabaseEngine().getSequencer("psa.speeder");
		cobolRuntime = psaService.getServerContext().getCobolEngine();
	}

	@Override
	public void initialize() throws ServiceException
	{
	}

	/**
	 * Wraps a failed apply in a ServiceException, so a servlet or scheduler registration failure
	 * aborts the service start.
	 */
	@Override
	public void start() throws ServiceException
	{
		try
		{
			reApplyConfiguration();
		}
		catch (SpeederException e)
		{
			throw new ServiceException("Fehler beim Starten", e);
		}
	}

	/**
	 * Only shutdown deregisters transmitters, servlet and jobs; stop leaves them in place.
	 */
	@Override
	public void shutdown()
	{
		disableConfiguration();
	}

	@Override
	public void stop() 
	{
	}

	/**
	 * With isTest set, it only validates the submitted values by setting a test result on each
	 * speeder entry of every company. Otherwise it rebuilds the whole setup from the stored
	 * configuration.
	 */
	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException
	{
		// ***********************************************************************************
		// Nach Änderungen fragen
		// ***********************************************************************************
		if (isTest)
		{
			// Validation runs over every company known to the DMS, not only the companies whose
			// values changed.
			List<Firma> firmen = psaService.getServerContext().getDmsEngine().getFirmen();
			for (Firma f : firmen)
			{
				int firma = f.getFirmenNr();
				ConfigurationChangeEntry entry = null;
				
				// When the enabled flag is false, the else branch marks all six speeder entries as
				// Ok, because none of them is used.
				entry = event.getConfigurationChangeEntry(firma, "company[{company}].speeder.enabled");
				if (entry.getNewValue().getBoolean() == true)
				{
					// *************************************************************************************
					// Kommunikationstyp prüfen
					// *************************************************************************************
					entry = event.getConfigurationChangeEntry(firma, "company[{company}].speeder.commtype");
					// The communication type is always accepted. Values other than PSABOX and
					// SFTP, for example TEST, match no case and get no further checks.
					entry.setTestResult(Result.Ok);
					switch (entry.getNewValue().getString()) {
					case "PSABOX" : {
						// *************************************************************************************
						// Test nach dem Zustand der PSA Dateiverzeichnisse
						// *************************************************************************************
						entry = event.getConfigurationChangeEntry(firma, "company[{company}].speeder.psabox.path");
						String path = entry.getNewValue().getString();
						// The directory check runs only when Utils.ensureNotEmpty accepts the
						// path; otherwise the entry gets the "no path" error.
						if (Utils.ensureNotEmpty(path))
						{
							try
							{
								// Passing false means a test never creates directories, so a path
								// that does not exist yet is reported as an error rather than
								// created.
								getPSABoxBasePath(path, false);
								entry.setTestResult(Result.Ok);
							}
							catch (IOException e)
							{
								entry.setTestResult(Result.Error, e.getLocalizedMessage());
							}
						}
						else
						{
							entry.setTestResult(Result.Error, "Es wurde kein Pfad angegeben");
						}

						// Die SFTP-Daten werden bei der PSA-Box nicht benötigt
						event.setOkTestResults(firma, new String[] { "company[{company}].speeder.sftp.login", "company[{company}].speeder.sftp.password",
								"company[{company}].speeder.sftp.rrdi" });
					}
					break;
					case "SFTP" : {
						// *************************************************************************************
						// Test nach der Vollständigkeit der SFTP Daten
						// *************************************************************************************
						entry = event.getConfigurationChangeEntry(firma, "company[{company}].speeder.sftp.login");
						// Login, password and RRDI are only checked for being non-empty; the
						// server is not contacted during the test.
						if (entry.getNewValue().isNotEmpty())
						{
							entry.setTestResult(Result.Ok);
						}
						else
						{
							entry.setTestResult(Result.Error, "Es wurde kein Login-User angegeben");
						}

						entry = event.getConfigurationChangeEntry(firma, "company[{company}].speeder.sftp.password");
						if (entry.getNewValue().isNotEmpty())
						{
							entry.setTestResult(Result.Ok);
						}
						else
						{
							entry.setTestResult(Result.Error, "Es wurde kein Login-Passwort angegeben");
						}

						entry = event.getConfigurationChangeEntry(firma, "company[{company}].speeder.sftp.rrdi");
						if (entry.getNewValue().isNotEmpty())
						{
							entry.setTestResult(Result.Ok);
						}
						else
						{
							entry.setTestResult(Result.Error, "Es wurde kein RRDI angegeben");
						}

						// Der PSA-Box-Pfad wird bei SFTP nicht benötigt
						event.setOkTestResults(firma, new String[] { "company[{company}].speeder.psabox.path" });
					}
					break;
					} // switch

					if ("PSABOX".equals(event.getConfigurationChangeEntry(firma, "company[{company}].speeder.commtype").getNewValue().getString()))
					{
						entry = event.getConfigurationChangeEntry(firma, "company[{company}].speeder.psabox.path");
						
						String path = entry.getNewValue().getString();
						if (Utils.ensureNotEmpty(path))
						{
							try
							{
								getPSABoxBasePath(path, false);
								entry.setTestResult(Result.Ok);
							}
							catch (IOException e)
							{
								entry.setTestResult(Result.Error, e.getLocalizedMessage());
							}
						}
						else
						{
							entry.setTestResult(Result.Error, "Es wurde kein Pfad angegeben");
						}
					}
					else
					{
						entry.setTestResult(Result.Ok);
					}					
					
					event.setOkTestResults(firma, new String[] {"company[{company}].speeder.enabled", "company[{company}].speeder.commtype",
							"company[{company}].speeder.sftp.login", "company[{company}].speeder.sftp.password", "company[{company}].speeder.sftp.rrdi" } );
				}
				else
				{
					// Wenn nicht, dann ist alles ok. Wird nicht benutzt
					event.setOkTestResults(firma, new String[] { "company[{company}].speeder.enabled", "company[{company}].speeder.commtype",
							"company[{company}].speeder.psabox.path", "company[{company}].speeder.sftp.login", "company[{company}].speeder.sftp.password",
							"company[{company}].speeder.sftp.rrdi" });
				}
			}
		}
		else
		{
			// ***********************************************************************************
			// Veraenderte Konfiguration übernehmen
			// ***********************************************************************************
			try
			{
				reApplyConfiguration();
			}
			catch (SpeederException e)
			{
				logger.error("Fehler beim Starten der Dienste", e);
			}
		}
	}

	public File getWorkDirectory()
	{
		return workDirectory;
	}

	public PSAService getPsaService()
	{
		return psaService;
	}

	/**
	 * Relative paths are resolved against the DMS base path, so "psabox" becomes <dmsBase>/psabox,
	 * while absolute paths are used as given. An existing entry must be a writable directory. A
	 * missing one is created only when createDirectories is true, and every caller in this class
	 * passes false. Each failure is reported as an IOException whose message is shown as the test
	 * result or logged.
	 */
	private File getPSABoxBasePath(String path, boolean createDirectories) throws IOException
	{
		File pathFile = new File(path);
		File basePath = null;
		if (!pathFile.isAbsolute())
		{
			basePath = new File(psaService.getServerContext().getDmsEngine().getDmsBasePath(), path);
		}
		else
		{
			basePath = pathFile;
		}

		if (basePath.exists())
		{
			if (!basePath.isDirectory())
			{
				throw new IOException("Der angegebene Pfad " + basePath.getAbsolutePath()
						+ " spezifiziert eine existierende Datei und kann nicht verwendet werden");
			}
			if (!basePath.canWrite())
			{
				throw new IOException("Das Verzeichnis " + basePath.getAbsolutePath() + " existiert, ist aber nicht beschreibbar");
			}
		}
		else
		{
			if (createDirectories)
			{
				if (!basePath.mkdirs())
				{
					throw new IOException("Das Verzeichnis " + basePath.getAbsolutePath() + " konnte nicht angelegt werden");
				}
			}
			else
			{
				throw new IOException("Der angegebene Pfad " + basePath.getAbsolutePath() + " existiert nicht");
			}
		}

		return basePath;
	}

	/**
	 * Deaktiviert die momentane Konfiguration: Transmitter, Servlet und CronJobs werden abgemeldet.
	 */
	private void disableConfiguration()
	{
		if (configurations.size() > 0)
		{
			// The map is cleared first, so executeCommunicationType returns early while the rest
			// is being torn down.
			configurations.clear();
			
			psaService.getServerContext().getHttpServerEngine().removeServlet(servlet);

			// CRONJobs beenden
			try
			{
				// A scheduler error while removing a job is logged; the remaining removals in the
				// same block are skipped, and the method still returns normally.
				CronEngine cronEngine = psaService.getServerContext().getCronEngine();
				cronEngine.removeCronJob(dailyCronJob);
				cronEngine.removeCronJob(salesOfItemsCronJob);
				cronEngine.removeCronJob(weeklyCronJob);
				cronEngine.removeCronJob(importCronJob);
			}
			catch (SchedulerException e)
			{
				logger.error("Fehler beim Abmelden der CronJobs", e);
			}
		}
	}

	/**
	 * Wendet die Konfiguration auf den Sender/Empfänger an.
	 * 
	 * Der Sender/Empfänger ist die PSA-Box (Dateisystem) oder ein SFTP-Server.
	 */
	private void reApplyConfiguration() throws SpeederException
	{
		// Zunächst entfernen wir sicherheitshalber sämtliche Transmitter, falls vorhanden
		disableConfiguration();

		// Momentane Konfiguration beziehen
		Configuration config = psaService.getConfiguration();

		// ***********************************************************************************
		// Viele mögliche Firmen durcharbeiten
		// ***********************************************************************************
		List<Firma> firmen = psaService.getServerContext().getDmsEngine().getFirmen();
		for (Firma f : firmen)
		{
			int firma = f.getFirmenNr();
			// The enabled flag defaults to false, so companies without any speeder settings get no
			// transmitter.
			if (config.getBoolean(firma, "company[{company}].speeder.enabled", false))
			{
				// ***********************************************************************************
				// Welche Art der Konfiguration?
				// ***********************************************************************************
				String commtypeConfig = config.getString(firma, "company[{company}].speeder.commtype");
				// PSABOX oder SFTP?
				if ("PSABOX".equals(commtypeConfig))
				{
					String psaboxBasepathConfig = config.getString(firma, "company[{company}].speeder.psabox.path");
					// Auch wenn beim Eintragen alle Prüfungen gemacht wurden, so kann die Konfiguration ja
					// auch direkt über die Konfigurationsdatei manipuliert worden sein 
					if (!"".equals(psaboxBasepathConfig))
					{
						try
						{
							Transmitter psabox = new PSABoxTransmitter(this, firma, getPSABoxBasePath(psaboxBasepathConfig, false));
							configurations.put(firma, psabox);
						}
						catch (IOException e)
						{
							LoggerUtils.error(logger, "Das angegebene Verzeichnis für den Austausch mit der PSA-Box ''{0}'' ist nicht korrekt: {1}",
									psaboxBasepathConfig, e.getLocalizedMessage());
						}
					}
				}
				else if ("SFTP".equals(commtypeConfig))
				{
					String loginConfig = config.getString(firma, "company[{company}].speeder.sftp.login");
					String passwordConfig = config.getString(firma, "company[{company}].speeder.sftp.password");
					String rrdiConfig = config.getString(firma, "company[{company}].speeder.sftp.rrdi");
					// Auch wenn beim Eintragen alle Prüfungen gemacht wurden, so kann die Konfiguration ja
					// auch direkt über die Konfigurationsdatei manipuliert worden sein
					if (!"".equals(loginConfig) && !"".equals(passwordConfig) && !"".equals(rrdiConfig))
					{
						try
						{
							Transmitter sftp = new SFTPTransmitter(firma, this, config.getString(SPEEDER_SFTP_HOST, SPEEDER_HOST), config.getInteger(SPEEDER_SFTP_PORT, SPEEDER_PORT), loginConfig, passwordConfig, rrdiConfig);
							configurations.put(firma, sftp);
						}
						catch (TransmitterException e)
						{
							logger.error("Für die Firma " + firma + " konnte kein SFTP-Transmitter erstellt werden: " + e.getLocalizedMessage(), e);
						}
					}
				}
				else if ("TEST".equals(commtypeConfig))
				{
					try
					{
						Transmitter sftp = new SFTPTransmitterTestserver(firma, this);
						configurations.put(firma, sftp);
					}
					catch (TransmitterException e)
					{
						logger.error("Für die Firma " + firma + " konnte kein SFTP-Transmitter erstellt werden: " + e.getLocalizedMessage(), e);
					}
				}
			}
		}

		// With no transmitter, nothing is registered, and executeCommunicationType will simply
		// return.
		if (configurations.size() > 0)
		{
			// ***********************************************************************************
			// Arbeitsverzeichnis vorbereiten
			// ***********************************************************************************
			workDirectory.mkdirs();

			// ***********************************************************************************
			// Mindestens ein Transmitter, also kann auch der Servlet aktiviert werden
			// ***********************************************************************************
			try
			{
				// A new servlet instance is mounted at /speeder/Control. If registration fails,
				// the SpeederException aborts before any cron job is added, while the transmitters
				// stay in the map.
				servlet = new ControlServlet(this);
				psaService.getServerContext().getHttpServerEngine().addServlet(servlet, "/speeder/Control");
			}
			catch (HTTPServerException e)
			{
				throw new SpeederException("Anmeldung am Servlet-Container schlug fehl", e);
			}

			// ***********************************************************************************
			// CRON-Jobs aktivieren
			// ***********************************************************************************
			try
			{
				CronEngine cronEngine = psaService.getServerContext().getCronEngine();
				// Mo-Fri alle 15 Minuten zwischen 7 und 20 Uhr
				dailyCronJob = cronEngine.addQuarzCronJobFlex(ExportDailyMultistockJob.class, "0 0/15 7-20 ? * MON-FRI");
				// Mo-Fri 20 Uhr 30
				salesOfItemsCronJob = cronEngine.addQuarzCronJobFlex(ExportSalesOfItemsJob.class, "0 30 20 ? * MON-FRI");
				// Einmal die Woche Datei senden
				weeklyCronJob = cronEngine.addQuarzCronJobFlex(ExportWeeklyStocksJob.class, "0 0 21 ? * Sat");
				// Mo-Fri 6 Uhr 45
				importCronJob = cronEngine.addQuarzCronJobFlex(ImportJob.class, "0 45 6 ? * MON-FRI");

			}
			catch (SchedulerException e)
			{
				// A scheduler error fails the whole apply. Jobs added before the failure remain
				// registered and are removed by the next disableConfiguration.
				throw new SpeederException(e);
			}
		}

	}

	/**
	 * Speichert den übergebenen Inhalt in die übergebene Datei um sie dann visuell zu betrachten.
	 * @param filename Der Name der Zieldatei. Muss ein gültiger Dateinamen sein
	 * @param content Der Inhalt der Datei
	 */
	public String debug(String content, String filename)
	{
		if (!psaService.isDebuggingEnabled())
			return null;
		
		if (content == null) return null;
		// A null name leaves the suffix empty, giving a name like "000042.<14-digit timestamp>-".
		if (filename == null) filename = "";

		// The sequence number keeps names unique even when two files are written within the same
		// second.
		int id = sequencer.nextSequence();
		String debugFilename;
		synchronized (DateFormatDebugFile)
		{
			// Example: sequence 42 and file name "STOCKMQ" give "000042.<yyyyMMddHHmmss>-STOCKMQ",
			// so debug files sort by sequence.
			debugFilename = NumberFormat.format(id) + "." + DateFormatDebugFile.format(new Date()) + "-" + filename;
		}

		debugDir.mkdirs();
		File dstFile = new File(debugDir, debugFilename);
		BufferedWriter out = null;
		try
		{
			// FileWriter replaces any existing file with the same name and uses the platform
			// default encoding.
			out = new BufferedWriter(new FileWriter(dstFile));
			out.write(content);
			out.flush();
			out.close();
		}
		catch (IOException e)
		{
			LoggerUtils.error(logger, "Debugdatei ''{0}'' konnte nicht zum schreiben eröffnet werden: {1}", dstFile.getAbsolutePath(), e.getLocalizedMessage());
		}
		finally
		{
			// Covers the case where write throws before the close in the try block is reached. A
			// second close on an already closed BufferedWriter has no effect.
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		
		return debugFilename;
	}

	/**
	 * Speichert eine übergebene Datei für Debugzwecke.
	 * @param file
	 * @param filename
	 */
	public void debug(File file, String filename)
	{
		if (!psaService.isDebuggingEnabled())
			return;

		if (file == null) return;
		if (filename == null || "".equals(filename)) filename = file.getName();

		int id = sequencer.nextSequence();
		String debugFilename;
		synchronized (DateFormatDebugFile)
		{
			debugFilename = NumberFormat.format(id) + "." + DateFormatDebugFile.format(new Date()) + "-" + filename;
		}

		debugDir.mkdirs();
		File dstFile = new File(debugDir, debugFilename);
		try
		{
			FileUtils.copy(file, dstFile);
		}
		catch (IOException e)
		{
			LoggerUtils.error(logger, "Debugdatei ''{0}'' konnte nicht zum schreiben eröffnet werden: {1}", dstFile.getAbsolutePath(), e.getLocalizedMessage());
		}
	}
	
	/**
	 * Führt den Datenaustausch mit Speeder/Peugeot für den übergebenen Modus durch.
	 * Hier werden die eigentlichen Dateien für Peugeot anhand des execTyps erstellt bzw. empfangen.
	 * Modi sind:
	 * <dl>
	 * <dt>2</dt><dd>Wöchentliche Meldung von Bestand und Sales</dd>
	 * <dt>3</dt><dd>Tägliche Mehrfach-Meldung</dd>
	 * <dt>4</dt><dd>Meldung kumulierter Umsätze (pro Teilenummer) & Rechnungspositionen</dd>
	 * <dt>5</dt><dd>CDE Meldung</dd>
	 * </dl>
	 * @param modus Der Exec-Modus
	 */
	public void executeCommunicationType(int modus) throws ExecuteCommunicationTypeException
	{
		if (configurations.size() == 0) return;
	
		switch (modus)
		{
		case DMSEXEC_WEEKLYSTOCKS :
		{
			LoggerUtils.debug(logger, "Melde wöchentliche Verbräuche (Modus DMSEXEC_WEEKLYSTOCKS)", modus);
		}
		break;
		case DMSEXEC_DAILYMULTISTOCK :
		{
			LoggerUtils.debug(logger, "Melde tägliche Verbräuche (Modus DAILYMULTISTOCK)", modus);
		}
		break;
		case DMSEXEC_SALESOFITEMS :
		{
			LoggerUtils.debug(logger, "Melde Verkäufe (Modus SALESOFITEMS)", modus);
		}
		break;
		case DMSEXEC_LOADCDEAPPRO : 
		{
			LoggerUtils.debug(logger, "Prüfe auf mögliche CDEAPPRO Datei (Modus LOADCDEAPPRO)", modus);
		}
		
		break;
		default :
			// Only modes 2 to 5 get past this switch; mode 1 and any other value are rejected
			// here.
			throw new ExecuteCommunicationTypeException(3, "execType Parameter liegt nicht im gültigen Bereich '1 < execType < 6': " + modus);
		}
		
		if (!cobolRuntime.isRunning())
		{
			throw new ExecuteCommunicationTypeException(4, "Cobol Runtime läuft nicht");
		}

		try
		{
			// Companies are processed one after the other. The first exception ends the loop, so
			// the remaining companies are skipped in that run.
			for (Transmitter transmitter : configurations.values())
			{
				int firma = transmitter.getFirma();
				logger.debug("Verarbeitung für Firma " + firma);
				
				// Here a file is received and handed to COBOL, rather than produced and sent.
				if (modus == DMSEXEC_LOADCDEAPPRO)
				{
					// ***********************************************************************************
					// CDE Modus
					// ***********************************************************************************
					File tempFile = null;
					File dmsOutFile = null;
					try
					{
						// A null result means nothing was waiting, and the company is skipped
						// without an error.
						tempFile = transmitter.receiveFile();
						if (tempFile != null)
						{
							// The file is moved to the fixed name CDEAPPRO in datenDir, COBOL is
							// called with "5", and the remote source is deleted only after COBOL
							// returned, so a failed run leaves it for the next attempt.
							logger.info("CDEAPPRO Datei von Speeder empfangen. Lokale Verarbeitung starten");
							// Datei muss zwingend die Datei sein, die vom DMS auch erwartet wird
							dmsOutFile = new File(getDatenDir(), FILENAME_CDEAPPRO);
							// Daten an die richtige Stelle kopieren
							FileUtils.move(tempFile, dmsOutFile);
							// Und Server verarbeiten lassen
							// 5 = CDEAPPRO Verarbeitung
							cobolRuntime.callProgram(COBOL_PROGRAMM, firma, "5");
						
							// Quelle löschen, um nicht doppelt zu laden
							transmitter.deleteReceivedFile();
						}
					}
					catch (TransmitterException | IOException e)
					{
						// A CobolRuntimeException from callProgram is not caught here; it reaches
						// the outer handler with code 5, after the finally block has run.
						throw new ExecuteCommunicationTypeException(7, 
								MessageFormat.format("Fehler während der Übergabe der Datei ''{0}'' an das DMS: {1}",
										tempFile != null ? tempFile.getAbsolutePath() : FILENAME_CDEAPPRO, e.getLocalizedMessage()));
					}
					finally
					{
						// Und Dateien aufräumen
						if (tempFile != null) tempFile.delete();
						// After a successful move, tempFile no longer exists and deleting it does
						// nothing. dmsOutFile is removed whether or not COBOL succeeded.
						if (dmsOutFile != null) dmsOutFile.delete();
					}
				}
				else
				{
					// ***********************************************************************************
					// Normale Meldung
					// ***********************************************************************************
					String fileName1 = null, fileName2 = null;
					
					// Zu sendente Dateien
					switch (modus)
					{
					// Weekly mode sends STKVTEH and LIGFACTQ, daily mode only STOCKMQ, and sales
					// mode VENTESQ and LIGFACTQ. fileName2 stays null for the daily mode.
					case DMSEXEC_WEEKLYSTOCKS :
						logger.info("Starte Verarbeitung 'wöchtenliche Meldung von stock & sales' für Firma " + firma + ". Zu erzeugende Dateien: " + FILENAME_STKVTEH + " & "
								+ FILENAME_LIGFACTQ);
						fileName1 = FILENAME_STKVTEH;
						fileName2 = FILENAME_LIGFACTQ;
						break;
					case DMSEXEC_DAILYMULTISTOCK :
						logger.info("Starte Verarbeitung 'tägliche Mehrfachmeldung' für Firma " + firma + ". Zu erzeugende Datei: " + FILENAME_STOCKMQ);
						fileName1 = FILENAME_STOCKMQ;
						break;
					case DMSEXEC_SALESOFITEMS :
						logger.info("Starte Verarbeitung 'tägliche Meldung kumulierter Umsätze (pro Teilenummer) & Rechnungspositionen' für Firma " + firma + ". Zu erzeugende Dateien: "
								+ FILENAME_VENTESQ + " & " + FILENAME_LIGFACTQ);
						fileName1 = FILENAME_VENTESQ;
						fileName2 = FILENAME_LIGFACTQ;
						break;
					default : throw new ExecuteCommunicationTypeException(6, "Unbekannter execType " + modus);
					}
	
					// Assemble the files
					logger.debug("Rufe Cobol-Programm " + COBOL_PROGRAMM + " auf");
					long millis = System.currentTimeMillis();
					// COBOL runs before any file is sent; its output is then picked up from
					// datenDir by transmitFile.
					cobolRuntime.callProgram(COBOL_PROGRAMM, firma, "" + modus);
					// Integer division rounds down to whole seconds, for example 2500 ms is logged
					// as 2 s.
					LoggerUtils.debug(logger, "Aufruf abgeschlossen. Ausführungszeit {0,number,integer}s", (System.currentTimeMillis() - millis) / 1000);
	
					// Remembers which file was being sent, so the code 7 message names it. If the
					// first file fails, the second is not sent.
					String currentFile = null;
					try
					{
						if (fileName1 != null)
						{
							currentFile = fileName1;
							transmitFile(transmitter, fileName1);
						}
						if (fileName2 != null)
						{
							currentFile = fileName2;
							transmitFile(transmitter, fileName2);
						}
					}
					catch (TransmitterException | IOException e)
					{
						throw new ExecuteCommunicationTypeException(7,
								MessageFormat.format("Fehler während der Übergabe der Datei {0} an den Transmitter: {1}", currentFile, e.getLocalizedMessage()));
					}
				}
			} // loop over transmitters
		}
		catch (CobolRuntimeException e)
		{
			throw new ExecuteCommunicationTypeException(5, MessageFormat.format(
					"Fehler {0} während der Ausführung von {1}. Der Exec-Modus war ''{2}'': {3}", e.getStatusCode(), COBOL_PROGRAMM, modus, e.getLocalizedMessage()));
		}
	}

	/**
	 * A missing file is not an error: it is logged as a warning, except for STOCKMQ, whose absence
	 * passes without a log entry. An existing file is deleted only after sendEntity returned
	 * normally, so a failed send leaves it in datenDir.
	 */
	private void transmitFile(Transmitter transmitter, String fileName) throws IOException, TransmitterException
	{
		File fileToRead = new File(datenDir, fileName);
		if (!fileToRead.exists())
		{
			// STOCKMQ ist optional
			if (!FILENAME_STOCKMQ.equalsIgnoreCase(fileName))
			{
				LoggerUtils.warn(logger, "Datei {0} wurde vom DMS nicht erzeugt.", fileName);
			}
		}
		else
		{
			{
				// nur eine lesen
				Entity entity = new Entity(fileToRead);
				transmitter.sendEntity(entity);

				fileToRead.delete();
			}
		}
	}

	public File getDatenDir()
	{
		return datenDir;
	}

	/**
	 * Returns the live map, so changes made by the caller affect the active configuration.
	 */
	public Map<Integer, Transmitter> getConfigurations()
	{
		return configurations;
	}

	/**
	 * Führt die Initialinformationsübermittlung durch.
	 * Diese besteht aus der initialen Bestandsmeldung (STKVTEI) sowie den Rechnungspositionen (LIGFACTQ).
	 */
	protected void sendInitialData(final int firma)
	{
		final Transmitter transmitter = configurations.get(firma);
		Thread initialDataSend = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// 1. Erzeugt diejenigen Dateien, die mit dem Exec-Type = DMSEXEC_INITIALSTOCK
					logger.info("Sammel die Daten für die Initialmeldung an Speeder. Dies kann länger dauern.");
					long millis = System.currentTimeMillis();
					// 1 = DMSEXEC_INITIALSTOCK
					cobolRuntime.callProgram(COBOL_PROGRAMM, transmitter.getFirma(), "1");
					LoggerUtils.info(logger, "Abgeschlossen. Ausführungszeit ''{0,number,integer}''s", (System.currentTimeMillis() - millis) / 1000);
					// 2. Dann werden die erzeugten Dateien an den Transmitter übergeben
					File fileToRead = new File(datenDir, FILENAME_STKVTEI);
					File fileToRead2 = new File(datenDir, FILENAME_LIGFACTQ);
					// prüfen ob existent
					if (!fileToRead.exists())
					{
						LoggerUtils.error(logger, "Fehler während der Übergabe der Datei ''{0}'' an den Sender-Thread: Die Datei exisitert nicht!?", fileToRead.getAbsolutePath());
					}
					else if (!fileToRead2.exists())
					{
						LoggerUtils.error(logger, "Fehler während der Übergabe der Datei ''{0}'' an den Sender-Thread: Die Datei exisitert nicht!?", fileToRead2.getAbsolutePath());
					}
					else
					{
						try
						{
							Entity entity = new Entity(fileToRead);
							Entity entity2 = new Entity(fileToRead2);
	
							transmitter.sendEntity(entity);
							transmitter.sendEntity(entity2);
	
							fileToRead.delete();
							fileToRead2.delete();
							logger.info("Daten an den Sende-Thread übermittelt");
						}
						catch (TransmitterException | IOException e)
						{
							// If the second send fails, the first file has already been sent,
							// neither file is deleted, and the log names only STKVTEI.
							LoggerUtils.error(logger, e, "Fehler während der Übergabe der Datei ''{0}'' an den Sender-Thread: {1}", fileToRead.getAbsolutePath(),
									e.getLocalizedMessage());
						}
					}
				}
				catch (CobolRuntimeException e)
				{
					LoggerUtils.error(logger, e, "Cobol-Fehler {0} während der Initialmeldung: {1}", e.getStatusCode(), e.getLocalizedMessage());
				}
			}
		});
		// The name makes this background run easy to find in thread dumps and logs.
		initialDataSend.setName("Speeder Initialmeldung");
		initialDataSend.start();
	}
}
