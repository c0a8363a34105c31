/*
 * Exports each enabled company's records from the DMS and uploads them over HTTP.
 * applyConfiguration collects the companies whose efa.enabled flag is set, starts the spooler,
 * registers this object for remote calls and schedules a cron job for 22:00 on weekdays. Each
 * export goes through doEFAWithParameters, which asks the DMS DAO for a file and hands it to
 * enqueueFile. That can be a delta run from doEFAProcess or a manual run from
 * genericServletRequest. enqueueFile archives the file and queues it on the spooler, split by
 * invoice date when it is large, and the spooler passes each entry to process, which PUTs it with
 * Basic authentication. Two per-company settings hold the state: the last export time that the
 * next delta run starts from, and a halt time that blocks further exports and uploads after a
 * rejected scheduled upload.
 */
package de.pridanex.core.service.manufacturer.toyota.efa;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.mail.Attachment;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.spool.ProcessingException;
import de.pridanex.api.spool.RetryTriggerIntervall;
import de.pridanex.api.spool.Spooler;
import de.pridanex.api.spool.SpoolerEntity;
import de.pridanex.api.spool.SpoolerException;
import de.pridanex.api.spool.SpoolerProcessor;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerProperties;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEntry.Result;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.PersistenceConfiguration;
import de.pridanex.core.dms.DMSDAO;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.httpserver.RequestWithTimeouts;
import de.pridanex.core.service.DynamicSubService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.toyota.ToyotaService;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.JSONUtils;
import de.bravania.shared.ErrorCode;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.config.Configuration;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.DatabaseFileServer;
import de.bravania.shared.db.file.metadata.Metadata.Direction;
import de.bravania.shared.service.manufacturer.toyota.ConfigurationParameter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.log4j.Logger;
import org.javatuples.Triplet;
import org.json.JSONObject;
import org.quartz.CronScheduleBuilder;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;

/**
 * Toyota-E-FA
 * <p>
 * Exportiert per Cron-Job (Montag bis Freitag) die EFA-Daten aus dem DMS, archiviert sie
 * und l&auml;dt sie auf den XFER-Server hoch.
 */
public class EFAContext implements SpoolerProcessor, DynamicSubService, ConfigurationParameter, GenericServlet {
	
	/** Logger */
	private static final Logger logger = Logger.getLogger( EFAContext.class );
	
	/** Fileformatierung */
	public static final DateTimeFormatter dateTimeFormatter_yyyy_MM_dd = DateTimeFormatter.ofPattern("yyyy.MM.dd");
	
	/**
	 * Maximale Dateiupload-Gr&ouml;&szlig;e vor dem Aufsplitten
	 */
	private static final long MAX_UPLOAD_SIZE = 512l * 1024l;
	
	/**
	 * Split Dateigr&ouml;&szlig;e
	 */
	private static final long SPLIT_PART_SIZE = 400l * 1024l;
	
	/**
	 * Konfiguration: Zeitpunkt des Letzten Exports
	 */
	private static final String PARAM_LAST_EXPORT_TIME = "company[{company}].efa.last-export-time";
	
	/**
	 * Konfiguration: Hinterlegt das Export-Datum des fehlgeschlagenen Uploads, mit dem erneut exportiert werden muss
	 */
	private static final String PARAM_FAILURE_EXPORT_DATA_TIME = "company[{company}].efa.failure-export-data-time";
	
	/** Toyotaservice */
	private ToyotaService toyotaService;
	
	/** Spooler */
	private Spooler spooler;
	
	/**
	 * Cron-Job-Daten
	 */
	private CronJobData cronJobData;
	
	/** Konfiguration */
	private Configuration config;
	
	/** Settings */
	private PersistenceConfiguration params;
	
	/** Firmen, die das E-FA-Feature nutzen */
	private List<Integer> activatedCompanies = new ArrayList<>();
	
	/**
	 * C'tor
	 * 
	 * @param toyotaService Master Dienst
	 */
	public EFAContext( ToyotaService toyotaService ) {
		// The configuration object supplies the enabled flags and the credentials. The settings
		// object (params) holds the last export time and halt time that this class reads and
		// writes.
		this.toyotaService = toyotaService;
		this.config = toyotaService.getServiceContext().getConfiguration();
		this.params = toyotaService.getServiceContext().getSettings();
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.pridanex.core.service.DynamicSubService#start()
	 */
	@Override
	public void start() throws ServiceException {
		// The spooler must exist before applyConfiguration runs, because disableAll and
		// applyConfiguration stop and start it; this object becomes its processor, so entries
		// taken from it reach process.
		try {
			spooler = toyotaService.getServiceContext()
					.getServerContext().getSpoolerEngine().createSpooler("M044_EFA", null);
			spooler.setRetryTriggerIntervall(RetryTriggerIntervall.trigger_60);
			spooler.setProcessor(this);
			
			applyConfiguration();
		}
		catch ( SpoolerException e ) {
			throw new ServiceException("Konnte keinen Spooler erhalten", e);
		}
		catch ( EFAException e ) {
			throw new ServiceException("Fehler bei der Aktivierung des Service", e);
		}
	}
	
	/**
	 * Deaktiviert die E-FA
	 */
	private synchronized void disableAll() {
		// With no active company, applyConfiguration registered nothing, so the method returns
		// without touching the cron engine, the message receiver or the spooler.
		if ( activatedCompanies.size() == 0 ) {
			return;
		}
		for ( Integer integer : activatedCompanies ) {
			logger.info("E-FA Übertragung für Firma " + integer + " wird deaktiviert");
		}
		
		// If removing the cron job fails, the finally block still unregisters the remote receiver,
		// stops the spooler and clears the list, so the next applyConfiguration starts from an
		// empty state.
		try {
			if ( cronJobData != null ) {
				toyotaService.getServiceContext().getServerContext().getCronEngine().removeCronJob(cronJobData);
			}
		}
		catch ( SchedulerException e ) {
			logger.error("Fehler beim Abmelden unseren CronJobs", e);
		}
		finally {
			toyotaService.getServiceContext().getServerContext().getGenericMessageReceiverContext()
					.removeGenericServerMessageReceiver("Toyota::EFA");
			cronJobData = null;
			
			spooler.stop();
			
			activatedCompanies.clear();
		}
	}
	
	/**
	 * Aktiviert die E-FA
	 * 
	 * @throws EFAException
	 */
	private synchronized void applyConfiguration() throws EFAException {
		// Tearing down first keeps a reapply from registering a second cron job or receiver. For
		// example, if company 1 was active and company 2 is now enabled too, the list is rebuilt
		// as [1, 2] with a single job.
		disableAll();
		
		// Companies are read from the DMS on each call, so a company added there is picked up at
		// the next applyConfiguration.
		for ( Firma firma : toyotaService.getServerContext().getDmsEngine().getFirmen() ) {
			int firmNr = firma.getFirmenNr();
			
			if ( config.getBoolean(firmNr, "company[{company}].efa.enabled") ) {
				activatedCompanies.add(firmNr);
				logger.info("E-FA Übertragung für Firma " + firmNr + " wird aktiviert");
			}
		}
		
		// The spooler, remote receiver and cron job are set up only when at least one company is
		// enabled; otherwise nothing runs until a later configuration change.
		if ( activatedCompanies.size() > 0 ) {
			try {
				// Dynamische Schnittstelle zur Fernsteuerung
				spooler.start();
				
				toyotaService.getServiceContext().getServerContext().getGenericMessageReceiverContext()
						.setGenericServerMessageReceiver("Toyota::EFA", this);
				
				// The job gets this instance under the key context. The schedule fires at 22:00:00
				// Monday to Friday, and with the do-nothing misfire rule a missed fire time, for
				// example while the server was down, is skipped rather than run late.
				Map<String, Object> jobDataMap = new HashMap<>();
				jobDataMap.put("context", this);
				
				// Cron-Job, der den Export startet (immer nur ab Montag bis Freitag)
				cronJobData = toyotaService.getServiceContext().getServerContext().getCronEngine().addQuarzCronJobFlex(
						EFACronJob.class,
						TriggerBuilder.newTrigger()
								.withSchedule(
										CronScheduleBuilder.cronSchedule("0 0 22 ? * MON-FRI")
												.withMisfireHandlingInstructionDoNothing())
								.build(),
						jobDataMap);
			}
			catch ( SchedulerException e ) {
				throw new EFAException("Fehler beim einplanen des CronJobs", e);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.pridanex.core.service.DynamicSubService#shutdown()
	 */
	@Override
	public void shutdown() {
		disableAll();
	}
	
	/**
	 * Checks the E-FA entries of a configuration change for every company. For an enabled company,
	 * an empty login or password is marked Error with a message and the others are marked Ok; for
	 * a disabled company all three entries are marked Ok. When isTest is false, applyConfiguration
	 * then rebuilds the cron job, receiver and spooler, and an EFAException becomes a
	 * ConfigurationChangeException.
	 */
	@Override
	public void configChange( ConfigurationChangeEvent event, boolean isTest ) throws ConfigurationChangeException {
		
		for ( Firma firma : toyotaService.getServerContext().getDmsEngine().getFirmen() ) {
			// E-FA aktiv?
			ConfigurationChangeEntry entry = event.getConfigurationChangeEntry(firma.getFirmenNr(), "company[{company}].efa.enabled");
			if ( entry.getNewValue().getBoolean() ) {
				
				entry.setTestResult(Result.Ok);
				
				// Die folgenden Einstellungen nur prüfen, wenn die E-FA aktiv ist
				
				entry = event.getConfigurationChangeEntry(firma.getFirmenNr(), "company[{company}].efa.login");
				if ( entry.getNewValue().isNotEmpty() == false ) {
					entry.setTestResult(Result.Error, "Der Benutzername muss gesetzt sein");
				}
				else {
					entry.setTestResult(Result.Ok);
				}
				
				entry = event.getConfigurationChangeEntry(firma.getFirmenNr(), "company[{company}].efa.password");
				if ( entry.getNewValue().isNotEmpty() == false ) {
					entry.setTestResult(Result.Error, "Das Passwort muss gesetzt sein");
				}
				else {
					entry.setTestResult(Result.Ok);
				}
				
			}
			else {
				
				// E-FA inaktiv: keine Prüfung der Einstellungen
				
				event.getConfigurationChangeEntry(firma.getFirmenNr(), "company[{company}].efa.enabled").setTestResult(Result.Ok);
				event.getConfigurationChangeEntry(firma.getFirmenNr(), "company[{company}].efa.login").setTestResult(Result.Ok);
				event.getConfigurationChangeEntry(firma.getFirmenNr(), "company[{company}].efa.password").setTestResult(Result.Ok);
			}
		}
		
		if ( isTest == false ) {
			try {
				applyConfiguration();
			}
			catch ( EFAException e ) {
				throw new ConfigurationChangeException("Konnte die neue Konfiguration nicht aktivieren", e);
			}
		}
	}
	
	/**
	 * Handles the two remote calls registered in applyConfiguration. doExportFromDate re-exports
	 * one company's data from a given start time and clears its halt; uploadFile queues a
	 * caller-supplied Base64 file as MANUAL_FILE. Both return VOID on success, and failures,
	 * including an unknown method name, are thrown as GenericException.
	 */
	@Override
	public GenericServletResponse genericServletRequest( String method, GenericServletParameter parameter )
			throws GenericException {
		
		// This local params holds the JSON request and hides the settings field, which is why the
		// settings are reached through this.params below.
		JSONObject params = parameter.getRequestParameter();
		
		switch ( method ) {
			
			case "doExportFromDate":
			{
				JSONUtils.requireParametersNonNull(params, "company", "datetime");
				
				int company = params.getInt("company");
				
				// Prüfen, dass wir hier ein korrektes Datumsformat haben
				LocalDateTime exportTime = null;
				
				// The value is parsed with the DateUtils formatter that the error text names as
				// yyyyMMddHHmmss. An empty or unparsable value ends in PARAMETER_FORMAT_ERROR
				// before any setting is changed.
				String dateTimeString = params.getString("datetime");
				if ( "".equals(dateTimeString) == false ) {
					try {
						exportTime = LocalDateTime.parse(dateTimeString, DateUtils.dateTimeFormatter_yyyyMMddHHmmss);
					}
					catch ( DateTimeParseException e ) {
						logger.error("Fehler bei der Datumsinterpretation", e);
						// Fehler werfen
						throw new GenericException(ErrorCode.PARAMETER_FORMAT_ERROR,
								"Das Datum entspricht nicht dem erwarteten Format yyyyMMddHHmmss");
					}
					
					// Das Halt-Attribut muss gelöscht werden
					this.params.delete(company, PARAM_FAILURE_EXPORT_DATA_TIME);
					
					// The halt was deleted just above, so doEFAWithParameters no longer rejects
					// this company and runs as MANUAL_DATE because exportTime is non-null. The
					// halt stays deleted even if this export then fails.
					try {
						doEFAWithParameters(company, exportTime);
					}
					catch ( EFAException e ) {
						throw new GenericException(ErrorCode.UNSPECIFIED, e.getLocalizedMessage(), e);
					}
				}
				else {
					throw new GenericException(ErrorCode.PARAMETER_FORMAT_ERROR,
							"Das Datum entspricht nicht dem erwarteten Format yyyyMMddHHmmss");
				}
			}
				break;
			
			case "uploadFile":
			{
				JSONUtils.requireParametersNonNull(params, "company-code", "file-data");
				int companyCode = params.getInt("company-code");
				
				// The decoded bytes go to a temp file in the DMS tmp directory because enqueueFile
				// works on files. enqueueFile has already read the content into the queued entries
				// before it returns, so the finally block can delete the file after success and
				// failure alike.
				Path tmpFile = null;
				try {
					tmpFile = Files.createTempFile(toyotaService.getServerContext().getDmsEngine().getTmpPath(), "efa", ".txt");
					
					try ( BufferedOutputStream out = new BufferedOutputStream(Files.newOutputStream(tmpFile)) ) {
						out.write(Utils.decodeBase64(params.getString("file-data").getBytes()));
					}
					
					// A manual file uses the time of the call as its export time, so an unsplit
					// upload is named after the current day.
					enqueueFile(tmpFile.toFile(), companyCode, LocalDateTime.now(), EFAProcessType.MANUAL_FILE);
				}
				catch ( IOException | ParseException | SpoolerException e ) {
					// Fehler werfen
					throw new GenericException("Fehler beim Einstellen der Daten f\u00fcr den Upload", e);
				}
				finally {
					if ( tmpFile != null ) {
						try {
							Files.delete(tmpFile);
						}
						catch ( IOException e ) {
							logger.error("Konnte die Datei " + tmpFile.toAbsolutePath().toString() + " nach dessen Verarbeitung nicht l\u00f6schen",
									e);
						}
					}
				}
			}
				break;
			
			default:
				// Fehler werfen
				throw new GenericException("Unbekannte Funktion " + method);
		}
		
		return GenericServletResponse.VOID;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.pridanex.api.spool.SpoolerProcessor#process(de.pridanex.api.spool.SpoolerEntity)
	 */
	@Override
	public void process( SpoolerEntity entity ) throws ProcessingException {
		// In a test environment process returns normally without uploading anything.
		if ( ServerProperties.IS_TEST_ENVIRONMENT == true ) {
			// Test System
			logger.warn("Testumgebung: Echtversand wird nicht durchgef\u00fchrt");
			return;
		}
		
		// Entries come from enqueueFile, so the payload is an EFATransferEntity carrying company,
		// process type, export start time, file name and content.
		EFATransferEntity transferEntity = (EFATransferEntity)entity.getData();
		
		LocalDateTime exportDataDateTime = transferEntity.getExportDataDateTime();
		
		// Dieser Wert gibt an, dass der versand seit dem Export mit diesem Datum angehalten wurde!
		String haltExportDataTime = params.getString(transferEntity.getCompany(), PARAM_FAILURE_EXPORT_DATA_TIME);
		// While a halt time is stored, every entry of that company, manual files included, is
		// logged and dropped by returning normally instead of throwing.
		if ( haltExportDataTime != null ) {
			LoggerUtils.warn(logger,
					"Das System wurde f\u00fcr Firma {0} angehalten und muss muss durch einen manuellen Export mit dem Datum {1} reaktiviert werden",
					transferEntity.getCompany(),
					haltExportDataTime);
			logger.warn("Die Datei wird verworfen!");
			return;
		}
		
		// Login und Password holen
		final String user = config.getString(transferEntity.getCompany(), "company[{company}].efa.login");
		final String pass = config.getString(transferEntity.getCompany(), "company[{company}].efa.password");
		
		String body = null;
		byte[] bytes = null;
		HttpResponse response = null;
		int statusCode = 0;
		// Only an IOException leaves this method, as a ProcessingException. Every HTTP reply, an
		// error status included, is handled inside this block and does not throw.
		try {
			// Upload Daten ermitteln
			bytes = transferEntity.getFileContent().getBytes("ISO8859-1");
			
			// The content is encoded as ISO8859-1, the charset enqueueFile read it with. The log
			// placeholders are matched by index, so the size fills {3} and the export time fills
			// {4}.
			LoggerUtils.info(logger,
					"Upload der Datei {0} aus Firma {1} vom {2, date,dd.MM.yyyy', 'HH:mm:ss 'Uhr'} (Export-Datum: {4}). Uploadgr\u00f6\u00dfe {3}",
					transferEntity.getFileName(),
					transferEntity.getCompany(),
					entity.getEnqueueDate(),
					Utils.humanReadableByteCount(bytes.length, false),
					transferEntity.getExportDataDateTime().format(DateUtils.dateTimeFormatter_DefaultFullDateWithTime_English));
			
			// The file is sent as one multipart part named file, carrying the entity's lowercase
			// file name.
			HttpEntity httpEntity = MultipartEntityBuilder.create().addBinaryBody(
					"file",
					bytes,
					ContentType.create("application/octet-stream"),
					transferEntity.getFileName()).build();
			
			// Login and password are joined by a colon and Base64-encoded. For example, user a and
			// password b give the header value Basic YTpi.
			String auth = user + ":" + pass;
			response = RequestWithTimeouts.Put(config.getString("efa.upload-url")).body(httpEntity)
					.addHeader("Authorization", "Basic " + new String(Utils.encodeBase64(auth.getBytes()))).execute()
					.returnResponse();
			
			LoggerUtils.trace(logger, "Server-Response nach dem Upload: {0}", response.getStatusLine());
			// Only status 200 counts as success; a 201 or a 401, for example, takes the error path
			// below.
			statusCode = response.getStatusLine().getStatusCode();
			
			// Auswertung
			if ( statusCode == 200 ) {
				logger.info("Upload erfolgreich durchgef\u00fchrt");
			}
			else {
				// The whole reply body is read so that it can be logged and put into the
				// notification mail.
				InputStream inputStream = response.getEntity().getContent();
				
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				
				Utils.copyStream(inputStream, out);
				
				body = new String(out.toByteArray());
				
				logger.error("Der XFER Server meldete einen Fehler " + response.getStatusLine() + " mit folgendem Inhalt:\n" + body);
				
				// A rejected manual file is only dropped. A rejected DELTA or MANUAL_DATE upload
				// also stores the entry's export start time as the halt time, so the company stays
				// stopped until a manual export from that time covers the rejected data.
				if ( transferEntity.getProcessType() == EFAProcessType.MANUAL_FILE ) {
					// Kein systematischer Versand
					logger.error("Die aktuellen Daten werden verworfen");
				}
				else {
					
					logger.error("Die aktuellen Daten werden verworfen und die weitere Verarbeitung f\u00fcr Firma " + transferEntity.getCompany()
							+ " wird eingestellt, bis ein manueller Export mit dem Datum '"
							+ exportDataDateTime
									.format(DateUtils.dateTimeFormatter_DefaultFullDateWithTime_English)
							+ "' durchgef\u00fchrt wird");
					
					// Halt-Datum setzen
					params.setString(transferEntity.getCompany(), PARAM_FAILURE_EXPORT_DATA_TIME,
							exportDataDateTime.format(DateUtils.dateTimeFormatter_DefaultFullDateWithTime_English));
					
					// The payload is written to a temp file only so it can be attached to the
					// mail; the inner finally deletes it even when sending fails.
					File tmp = File.createTempFile("mail", null);
					try {
					Utils.writeBytesToFile(tmp, bytes);
					
					// Fehler per Mail melden
					toyotaService
							.getServiceContext().getServerContext().getMailEngine().sendNotification(
									MailServer.NotificationType.Error,
									SpecialRecipient.VENDOR,
									"Toyota::E-FA",
									"Der XFER Server meldete einen Fehler nach dem Upload",
									MessageFormat.format(
											"Nach dem Upload der Datei {0} (Export-Zeitpunkt: {1,date,dd.MM.yyyy', 'HH:mm:ss 'Uhr'}) der Firma {2} kam es zu einer Fehlerr\u00fcckmeldung durch des XFER-Server.\n"
											+ "Der Upload wird verworfen und das System wird f\u00fcr diese Firma angehalten. Reaktivierung nur mit einem neuen manuellen Export mit dem Start-Datum ''{4}'' m\u00f6glich!\n\n"
											+ "Die vollst\u00e4ndige Meldung des Servers lautete:\n{3}",
											transferEntity.getFileName(),
											entity.getEnqueueDate(),
											transferEntity.getCompany(),
											body,
											exportDataDateTime
													.format(DateUtils.dateTimeFormatter_DefaultFullDateWithTime_English)),
									null,
									Attachment.fromFile(tmp, transferEntity.getFileName()));
					
					}
					finally {
						// Remove temporary file
						tmp.delete();
					}
				}
			}
		}
		catch ( IOException e ) {
			// Unlike a non-200 reply, a transport failure leaves the halt time unset.
			throw new ProcessingException(
					"W\u00e4hrend des Uploads kam es zu einer unbekannten Transportfehler. Wiederholungsverusch zu einem sp\u00e4teren Zeitpunkt", e);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.pridanex.api.spool.SpoolerProcessor#startProcess()
	 */
	@Override
	public void startProcess() throws ProcessingException {
		// Ignorieren
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.pridanex.api.spool.SpoolerProcessor#finishProcess()
	 */
	@Override
	public void finishProcess() {
		// Ignorieren
	}
	
	/**
	 * Führt die E-FA Verarbeitung durch
	 */
	protected void doEFAProcess() {
		// Runs a delta export for each company whose enabled flag is set, checking config again
		// rather than activatedCompanies. An EFAException of one company is logged and the loop
		// continues, so a company without an initial export does not stop the others.
		logger.debug("Starte die EFA-Verarbeitung");
		for ( Firma firma : toyotaService.getServiceContext().getServerContext().getDmsEngine().getFirmen() ) {
			int company = firma.getFirmenNr();
			
			try {
				// Nichts machen, wenn die E-FA nicht aktiv ist
				if ( config.getBoolean(company, "company[{company}].efa.enabled") == false ) {
					continue;
				}
				
				doEFAWithParameters(company, null);
			}
			catch ( EFAException e ) {
				logger.error("Beim Datenexport aus dem DMS kam es zu einer Ausnahme", e);
			}
		}
	}
	
	/**
	 * Stores a copy of the file with the company, direction, description and an E-FA tag, to be
	 * deleted after the file server's trace-file keep days. Archiving errors are only logged, so
	 * callers go on to enqueue the data anyway.
	 */
	private void archiveFileIntoDatabase( int firma, File file, Direction direction, String description ) {
		// Daten archivieren
		try {
			DatabaseFileServer databaseFileServer = toyotaService.getServiceContext().getServerContext().getDatabaseEngine()
					.getFileServer(toyotaService.getServiceId());
			databaseFileServer.createDatabaseFileBuilder()
					.from(file)
					.setCompanyCode(firma)
					.setMediaType("text/xml")
					.autoDeleteIn(Duration.ofDays(databaseFileServer.getTracefilesKeepDays()))
					.withMetadata(
							databaseFileServer.createMetadataBuilder().setDirection(direction).withDescription(description).addTag("E-FA")
									.build())
					.build();
		}
		catch ( DatabaseFileException e ) {
			logger.error("Konnte die Daten nicht in der Datenbank archivieren", e);
		}
	}
	
	/**
	 * Exports one company's data since exportDateTime and hands the file to enqueueFile. A null
	 * time means a DELTA run from the stored last export time, which must parse with the English
	 * full date-time formatter; a missing value means no manual export has been done yet. The
	 * method is synchronized, so a cron run and a remote manual export cannot overlap here.
	 */
	private synchronized void doEFAWithParameters( int company, LocalDateTime exportDateTime ) throws EFAException {
		
		EFAProcessType processType = exportDateTime == null ? EFAProcessType.DELTA : EFAProcessType.MANUAL_DATE;
		
		if ( exportDateTime == null ) {
			// Holen wir den letzten Zeitpunkt, seit dem wir exportieren wollen
			String str = params.getString(company, PARAM_LAST_EXPORT_TIME);
			if ( str == null ) {
				// Die müssen wir wohl erst mal manuell importieren, bevor wir hier loslegen
				throw new EFAException("Delta-Export nicht m\u00f6glich. Es wurde noch kein Initial-Export durchgef\u00fchrt");
			}
			try {
				exportDateTime = LocalDateTime.parse(str, DateUtils.dateTimeFormatter_DefaultFullDateWithTime_English);
			}
			catch ( DateTimeParseException e ) {
				throw new EFAException(
						"Das Datum in der lokalen Konfiguration entspricht nicht dem erwarteten Format yyyy-MM-dd HH:mm:ss", e);
			}
		}
		
		// Das DAO für den Zugriff auf das DMS
		DMSDAO dmsDao = toyotaService.getServiceContext().getServerContext().getDmsEngine().getDmsDAO();
		
		LoggerUtils.info(logger, "Exportiere die EFA-Daten aus Firma {0} die seit dem {1} Uhr angefallen sind",
				company, exportDateTime
						.format(DateUtils.dateTimeFormatter_DefaultFullDateWithTime));
		
		// Es gibt ein gesetzes Halt-Datum
		String haltExportDataTime = params.getString(company, PARAM_FAILURE_EXPORT_DATA_TIME);
		// The halt is checked after the start time is resolved. Manual exports pass because
		// genericServletRequest deletes the halt before calling here; delta runs fail until that
		// happens.
		if ( haltExportDataTime != null ) {
			throw new EFAException(MessageFormat.format(
					"Das System wurde f\u00fcr Firma {0} angehalten und muss durch einen neuen manuellen Export mit dem Datum ''{1}'' reaktiviert werden!",
					company,
					haltExportDataTime));
		}
		
		File exportFile = null;
		// nextExportTime is taken before the DMS query, so records created while the query runs
		// also fall inside the next delta window.
		try {
			
			// Daten vom DMS holen
			LocalDateTime nextExportTime = LocalDateTime.now();
			Triplet<File, LocalDate, String> data = dmsDao.toyotaEfa(company, exportDateTime);
			// With or without data, the last export time is then set to the query start. If any caught
			// exception occurs, that step is skipped and the next delta run starts from the
			// previous point again.
			if ( data != null ) {
				// Only the file of the triplet is used; its date and string parts are ignored
				// here.
				exportFile = data.getValue0();
				// Datei archivieren und für den Transfer einstellen
				enqueueFile(exportFile, company, exportDateTime, processType);
			}
			else {
				logger.info("Es sind keine EFA-Daten im angegebenen Zeitraum entstanden");
			}
			
			// Den nächsten Zeitpunkt merken
			params.setString(company, PARAM_LAST_EXPORT_TIME,
					nextExportTime.format(DateUtils.dateTimeFormatter_DefaultFullDateWithTime_English));
		}
		catch ( IOException | CobolRuntimeException | SpoolerException | ParseException e ) {
			// Log
			toyotaService.getServiceContext().getServerContext().getMailEngine().sendNotification(
					MailServer.NotificationType.Error,
					SpecialRecipient.VENDOR,
					"Toyota::E-FA",
					"Fehler w\u00e4hrend des Exports",
					MessageFormat.format("W\u00e4hrend des Exports f\u00fcr die Firma {0} kam es zu einer Ausnahme.", company),
					e,
					Attachment.fromFile(exportFile));
			// The vendor is mailed with the exception and exportFile attached. The rethrow skips
			// the settings update, so the last export time stays unchanged.
			throw new EFAException(e);
		}
	}
	
	/**
	 * Reads the dealer number from the file's first row, then archives the data and queues it as
	 * EFATransferEntity objects. A file up to MAX_UPLOAD_SIZE (512 × 1024 = 524288 bytes) is
	 * queued as one entry named after exportDateTime. A larger one is split into parts by invoice
	 * date, and each part is archived and queued on its own. If an error occurs after some parts
	 * were queued, those parts stay queued.
	 */
	private void enqueueFile( File uploadFile, int company, LocalDateTime exportDateTime, EFAProcessType processType )
			throws IOException, ParseException, UnsupportedEncodingException, FileNotFoundException, SpoolerException {
		
		// The dealer number is read first, so a file with an empty or too short first row fails
		// before anything is archived or queued.
		String haendlerNummer = getHaendlernummerFromFile(uploadFile);
		
		// Max.512KB
		if ( uploadFile.length() > MAX_UPLOAD_SIZE ) {
			logger.warn("Export-Datei ist zu Gro\u00df f\u00fcr den Upload. Aufsplittung in kleinere Teilgr\u00f6\u00dfen");
			
			try ( BufferedReader reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(uploadFile), "ISO8859-1")) ) {
				
				SimpleDateFormat dateFormat = DateUtils.createDateFormat_dd_MM_yyyy();
				
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				String line = null;
				String[] cols = null;
				
				String dateString = null;
				Date lastDatasetDate = null;
				Date datasetDate = null;
				
				// Rows collect in buf, and a part is cut only when the invoice date changes while
				// buf holds more than SPLIT_PART_SIZE (409600 bytes). Rows of one date therefore
				// stay together, and a part may exceed 409600 bytes. For example, with 410000
				// bytes buffered for day D, a row for day D+1 causes the buffer to be written as a
				// file named after D, and that row starts the next part.
				while ( (line = reader.readLine()) != null ) {
					
					// gleich mal zerlegen
					cols = line.split("\\;");
					
					// Rechnungsdatum ermitteln
					if ( cols.length < 6 ) {
						// Satzformatfehler
						logger.error("Datensatzformat stimmt nicht!");
						continue;
					}
					dateString = cols[5];
					// The sixth column holds the invoice date. A value the format cannot parse
					// throws a ParseException, which ends the whole enqueue.
					datasetDate = dateFormat.parse(dateString);
					
					// Datum gewechselt und Teilgröße überschritten
					if ( lastDatasetDate != null && (lastDatasetDate.equals(datasetDate) == false
							&& buf.size() > SPLIT_PART_SIZE) ) {
						
						// Datensatz wegschreiben
						String splittFilename = DateUtils.createDateFormat_yyyy_MM_dd().format(lastDatasetDate) +
								"_" + haendlerNummer + "evita.csv";
						// The part is named after the last invoice date it holds, followed by an
						// underscore, the dealer number and evita.csv, and the name is checked by
						// createSplitFile.
						File splittedFile = createSplitFile(splittFilename);
						try {
						try (
								OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(splittedFile), "ISO8859-1") ) {
							out.write(new String(buf.toByteArray()));
						}
						
						LoggerUtils.info(logger, "Aufgesplittete EFA-Daten bis Rechnungsdatum {0} werden f\u00fcr den Upload eingestellt",
								DateUtils.createDateFormat_dd_MM_yyyy().format(lastDatasetDate));
						// Archivieren
						String description = processType + " Export [Split]";
						archiveFileIntoDatabase(company, splittedFile, Direction.Outgoing, description);
						// Einstellen
						String fileContent = Utils.readFileContentAsString(splittedFile, "ISO8859-1");
						// The content is read back into the entity before the finally block
						// deletes the file, so the queued entry does not depend on the file.
						spooler.enqueue(
								EFATransferEntity
										.from(processType, company, exportDateTime, splittedFile.getName().toLowerCase(), fileContent));
						}
						finally {
							splittedFile.delete();
						}
						
						// A fresh buffer starts the next part; the current row is appended below,
						// after the cut.
						buf = new ByteArrayOutputStream();
					}
					
					// Aktuelle Zeile dazuschreiben
					buf.write(line.getBytes());
					buf.write('\r');
					buf.write('\n');
					
					lastDatasetDate = datasetDate;
				}
				// Rest
				String splittFilename = DateUtils.createDateFormat_yyyy_MM_dd().format(lastDatasetDate)
						+ "_" + haendlerNummer + "evita.csv";
				// After the loop, the remaining rows form the last part, named after the last
				// valid row's invoice date.
				File splittedFile = createSplitFile(splittFilename);
				try {
				try (
						OutputStreamWriter out =
								new OutputStreamWriter(new FileOutputStream(splittedFile), "ISO8859-1") ) {
					out.write(new String(buf.toByteArray()));
				}
				
				LoggerUtils.info(logger, "Aufgesplittete EFA-Daten bis Rechnungsdatum {0} werden f\u00fcr den Upload eingestellt",
						DateUtils.createDateFormat_dd_MM_yyyy().format(lastDatasetDate));
				// Archivieren
				String description = processType + " Export [Split]";
				archiveFileIntoDatabase(company, splittedFile, Direction.Outgoing, description);
				// Einstellen
				String fileContent = Utils.readFileContentAsString(splittedFile, "ISO8859-1");
				spooler.enqueue(
						EFATransferEntity
								.from(processType, company, exportDateTime, splittedFile.getName()
										.toLowerCase(), fileContent));
				}
				finally {
					splittedFile.delete();
				}
			}
		}
		else {
			// Datei ohne Split
			// Archivieren
			String description = processType + " Export";
			// An unsplit file is archived as is and named from exportDateTime in yyyy.MM.dd form.
			// For example, an export from day D gives D as yyyy.MM.dd, an underscore, the dealer
			// number and evita.csv, lowercased.
			archiveFileIntoDatabase(company, uploadFile, Direction.Outgoing, description);
			
			// Einstellen
			String fileContent = Utils.readFileContentAsString(uploadFile, "ISO8859-1");
			String filename =
					exportDateTime.format(dateTimeFormatter_yyyy_MM_dd) + "_" + haendlerNummer + "evita.csv";
			spooler.enqueue(EFATransferEntity
					.from(processType, company, exportDateTime, filename.toLowerCase(), fileContent));
		}
	}
	
	/**
	 * Resolves the name against the absolute working directory and accepts it only if the
	 * normalized result lies directly in that directory. For example, a/b.csv (parent is a
	 * subdirectory) and ../b.csv (parent outside) both throw IOException. The returned File is
	 * relative, so it is created in the working directory.
	 */
	private static File createSplitFile( String filename ) throws IOException {
		try {
			Path base = Paths.get("").toAbsolutePath().normalize();
			Path target = base.resolve(filename).normalize();
			if ( base.equals(target.getParent()) == false ) {
				throw new IOException("Ung\u00fcltiger Dateiname " + filename);
			}
		}
		catch ( InvalidPathException e ) {
			throw new IOException("Ung\u00fcltiger Dateiname " + filename, e);
		}
		return new File(filename);
	}
	
	/**
	 * Returns the first column of the first row, which must have at least five columns after
	 * splitting on semicolons. Because split drops trailing empty columns, a row such as
	 * 123;a;b;c;; counts as four and fails. An empty file throws an IOException as well.
	 */
	private String getHaendlernummerFromFile( File exportFile ) throws IOException {
		try ( BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(exportFile), "ISO8859-1")) ) {
			String line = null;
			String[] cols = null;
			
			if ( (line = reader.readLine()) != null ) {
				
				// gleich mal zerlegen
				cols = line.split("\\;");
				
				// Händlernummer ermitteln
				if ( cols.length < 5 ) {
					// Satzformatfehler
					throw new IOException("CSV Satzaufbau falsch");
				}
				else {
					return cols[0];
				}
			}
		}
		throw new IOException("Keine Daten enthaltn");
	}
}
