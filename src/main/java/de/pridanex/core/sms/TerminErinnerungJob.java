package de.pridanex.core.sms;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cron.StaticJob;
import de.pridanex.api.cron.StaticJobExecutionContext;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.core.ServerProperties;
import de.pridanex.core.dms.DMSDAO;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.Utils;
import de.fernausoft.csv.driver.CSVDriver;
import de.fernausoft.csv.driver.CSVMetaData;
import de.fernausoft.csv.driver.CSVReader;
import de.fernausoft.csv.driver.ValueFormatException;
import de.fernausoft.csv.driver.parser.ParserException;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionException;

/**
 * Hilfsroutine zum Finden von SMS-Erinnerungen für Termine
 */
public class TerminErinnerungJob implements StaticJob {

	/**
	 * Lead time added to the window end: 10 * 60 * 1000 = 600000 ms, i.e. ten minutes.
	 */
	private final static long minimumTimeBeforNotification = 10 * 60 * 1000;

	private static final String COL_SMS_ERINNERUNG = "TBUC-SMS-ERIN";
	private static final String COL_SMS_NUMMER = "SMS-TEL";
	private static final String COL_SMS_ZEIT = "SMS-ZEITSTEMPEL";
	private static final String COL_SMS_TEXT = "SMS-TEXT";
	private static final String COL_KDNR = "TBUC-KDNR";
	private static final String CONFIG_NOTIFICATION_SMS_LASTUNTIL = "sms.notification.lastuntil";	
	
	// Logger instanz
	private static Logger logger = Logger.getLogger(TerminErinnerungJob.class);
	/** Zeitstempelformat für gespeicherte Dateien **/
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
	
	/** Instanz des SMS-Moduls **/
	private SMSEngine smsEngine;
	
	/** Instanz der DMS-Schnittstelle **/
	private DMSDAO dmsDao;
	
	private ServerContext serverContext;
	
	/**
	 * Konstruktor des Jobs zur Ermittlung von Terminerinnerungen
	 * 
	 * @param serverContext Instanz des Serverkontexts
	 * @param smsEngine Instanz des SMS-Moduls
	 */
	public TerminErinnerungJob(ServerContext serverContext, SMSEngine smsEngine) {
		this.serverContext = serverContext;
		
		this.smsEngine = smsEngine;		
		this.dmsDao = serverContext.getDmsEngine().getDmsDAO();
	}
		
	/**
	 * Speichert bei Bedarf eine Datei in das sms-Verzeichnis
	 * 
	 * @param file Datei die in das sms-Verzeichnis kopiert werden soll
	 * @param filename Dateiname der Kopie (ohne Zeitstempel); leer oder null für den Namen der Ausgangsdatei
	 * @return Rückgabe des neuen Ablageortes der Datei
	 */
	private File save(File file, String filename) {
		// Copies get a timestamp prefix with millisecond precision. Repeated saves for the same
		// firm therefore do not overwrite each other.
		ServerProperties settings = ServerContext.getSingleInstance().getServerProperties();
		
		if (file == null) {
			// Keine Ausgangsdatei in der schnittstelle
			return null;
		}

		// Zieldatei zusammensetzen
		if (filename == null || "".equals(filename)) {
			// Wenn kein Dateiname mitgegeben wurde den Dateinamen aus der Ausgabedatei benutzen
			filename = file.getName();
		}

		// Alle gespeicherten Dateien bekommen den Zeitstempel des Speicherns vor dem eigentlichen Dateinamen
		String outFilename = dateFormat.format(new Date()) + "-" + filename;

		// Erzeugen des Dateipfades zusammensetzen und ggf. erstellen
		File outputDir = new File(settings.getCoreWorkPath(), "sms");
		// The directory may already exist, so the result of mkdirs is not checked.
		outputDir.mkdirs();

		// Zieldatei zusammensetzen und schreiben
		File dstFile = new File(outputDir, outFilename);

		try {
			FileUtils.copy(file, dstFile);
		} catch (IOException e) {
			LoggerUtils.error(logger, "Ausgabedatei ''{0}'' konnte nicht zum schreiben eröffnet werden: {1}",
					new Object[] { dstFile.getAbsolutePath(), e.getLocalizedMessage() });
			return null;
		}

		return dstFile;
	}

	@Override
	public void execute(StaticJobExecutionContext context) throws JobExecutionException {		
		// When event-generated SMS are switched off, the stored window end is not advanced either.
		if(!serverContext.getServerConfig().getBoolean("sms.eventgenerated.enabled")){
			logger.trace("sms.eventgenerated.enabled wurde deaktiviert, daher wird die Erstellung von Termin-Erinnerungs-SMS übersprungen");
			return;
		}
		
		logger.debug("Abfrage der Termine für die Terminerinnerung");
		
		// Wenn nicht alle notwendigen Programme/Dateien vorhanden sind, abbrechen
		File cobolProgram = new File(ServerContext.getSingleInstance().getDmsEngine().getDmsBasePath(), "GetTermine.cob");
		if(!cobolProgram.exists()) {
			logger.warn("Prüfung auf SMS kann nicht durchgeführt werden. Das Programm GetTermine.cob wurde nicht gefunden");
			return;
		}
		
		// LetzteZeit, die abgehandelt wurde
		long lastUntilTime = ServerContext.getSingleInstance().getDatabaseEngine().getDatabaseConfig().getLong(CONFIG_NOTIFICATION_SMS_LASTUNTIL, System.currentTimeMillis() + minimumTimeBeforNotification);
		// Bis gelten die Termine jetzt
		long untilTime = context.getNextFireTime().getTime() + minimumTimeBeforNotification;
		
		logger.trace("Letztes betrachtetes Zeitfenster bis: " + DateUtils.createDateFormat_DefaultFullDateWithTime().format(new Date(lastUntilTime)));
		logger.trace("Jetzt betrachtetes Zeitfenster bis: " + DateUtils.createDateFormat_DefaultFullDateWithTime().format(new Date(untilTime)));
		logger.trace("Nächste Ausführung dieser Routine: " + DateUtils.createDateFormat_DefaultFullDateWithTime().format(context.getNextFireTime()));
		
		// If the stored end is already in the past, at least one run was missed. Reminders from
		// that gap that are now overdue are skipped per customer further below.
		if (lastUntilTime < System.currentTimeMillis()) {
			logger.warn("Seit der letzten Ausführung und jetzt ist mindestens ein Intervall ausgefallen.");
			logger.warn("Letzte betrachtete Versendezeit war: " + DateUtils.creeateDateFormat_ShortDayOfWeekInMonthWithYearAndFullTime().format(new Date(lastUntilTime)));
		}
		try {
			Calendar cal = Calendar.getInstance();
			
			// AktuellesDatum
			checkDatesForDate(lastUntilTime, untilTime, cal.getTime());
			
			// + 1 Tag
			cal.add(Calendar.DATE, 1);
			// Tomorrow is checked too, because the window can cross midnight. An exception in
			// today's check also skips this call, since both share one try block.
			checkDatesForDate(lastUntilTime, untilTime, cal.getTime());

		} catch (CobolRuntimeException e) {
			logger.error("Fehler beim Abruf der Termine: " + e.getLocalizedMessage());
		} catch (IOException e) {
			logger.error("Fehler beim Abruf der Termine: " + e.getLocalizedMessage(), e);
		} catch (ParserException e) {
			logger.error("Fehler beim Abruf der Termine: " + e.getLocalizedMessage(), e);
		} catch (ValueFormatException e) {
			logger.error("Fehler beim Abruf der Termine: " + e.getLocalizedMessage(), e);
		} finally{
			// The window end is stored even when an error ends the run. A window that fails is not
			// retried, and its reminders are not sent later.
			ServerContext.getSingleInstance().getDatabaseEngine().getDatabaseConfig().setLong(CONFIG_NOTIFICATION_SMS_LASTUNTIL, untilTime);
		}
		
		logger.debug("Abfrage Abgeschlossen");
	}
	
	/**
	 * Prüft die SMS-Erinnerungen für ein bestimmtes Datum
	 * 
	 * @param lastUntilTime Zeitstempel des letzten betrachteten Zeitraums
	 * @param untilTime Zeitstempel des jetzt betrachteten Zeitraums
	 * @param terminbuchDate Datum für das die SMS-Erinnerungen für diesen Tag ermittelt werden sollen
	 * @throws CobolRuntimeException
	 * @throws IOException
	 * @throws ParserException
	 * @throws ValueFormatException
	 */
	private void checkDatesForDate(long lastUntilTime, long untilTime, Date terminbuchDate) throws CobolRuntimeException, IOException, ParserException, ValueFormatException{

		// Anzeigen für welches Datum die SMS-Erinnerungen geprüft werden
		logger.trace("Prüfe Termine für das Datum: " + DateUtils.createDateFormat_dd_MM_yyyy().format(terminbuchDate));

		// CSV-Stuff
		CSVDriver driver = null;
		CSVReader reader = null;
		File csvFile = null;

		// Liste aller Firmennummern, die im System definiert sind
		List<Firma> firmen = ServerContext.getSingleInstance().getDmsEngine().getDmsDAO().getFirmen();

		// Gibt es Dateien bei denen ein Fehler beim Versand auftrat und die daher gespeichert werden sollen
		boolean saveFile = false;

		try {

			// Für jede Firma die Termine des gewünschten Datums abrufen und die fälligen SMS-Nachrichten versenden
			for (Firma firma : firmen) {

				// Reset for each firm, so that one firm's failed sends do not cause another firm's
				// file to be kept.
				saveFile = false;

				// Abruf der Termine
				csvFile = dmsDao.exportAppointmentSMSCustomers(firma.getFirmenNr(), terminbuchDate);

				// A null file means the DMS had no appointments for this firm and date. A file
				// that is missing on disk is treated as an error instead.
				if (csvFile == null) {
					// Es wurde keine Datei geliefert, also wurden keine Termine geliefert.
					logger.debug("Das DMS lieferte keine Termine");
					continue;
				}

				if (!csvFile.exists()) {
					throw new IOException(
							MessageFormat.format("Die CSV-Datei wurde vom DMS nicht erzeugt. Datum: {0}, Firma: {1}",
									new Object[] { DateUtils.createDateFormat_dd_MM_yyyy().format(terminbuchDate),
											firma.getFirmenNr() }));
				}

				// CSV-Treiber initialisieren
				driver = new CSVDriver(csvFile, '"', ';', true);
				reader = driver.start();

				if (!ensureMandatoryColumns(reader)) {

					// The file is copied before the throw, because the finally block deletes the
					// original. The exception also ends processing of all remaining firms for this
					// date.
					File file = save(csvFile, "terminerinnerung_firma-" + firma.getFirmenNr() + ".csv");
					if (file == null) {
						// Kopie fehlgeschlagen: Ausgangsdatei bleibt erhalten
						file = csvFile;
						csvFile = null;
					}

					throw new ParserException(MessageFormat
							.format("Nicht alle notwendigen Spalten wurden in der CSV-Datei gefunden. Datum: {0}, Firma: {1}. Die Datei wurde gespeichert nach: " + file.getAbsolutePath(),
									DateUtils.createDateFormat_dd_MM_yyyy().format(terminbuchDate), firma.getFirmenNr()));
				}

				// Durchsuche alle Termine dieser Firma
				while (reader.next()) {

					// Only rows whose flag is "j", in either case, get a reminder.
					if (!"j".equalsIgnoreCase(reader.getString(COL_SMS_ERINNERUNG))) {
						// Es soll keine SMS versendet werden
						continue;
					}

					// Zeitpunkt dieser SMS
					Date smsTimestamp = DateUtils.createDateFormat_yyyyMMddHHmm().parse(reader.getString(COL_SMS_ZEIT));

					// The lower bound is exclusive and the upper inclusive. A timestamp equal to
					// the previous window end belongs to the previous run and is not sent twice.
					if (smsTimestamp.getTime() <= lastUntilTime || smsTimestamp.getTime() > untilTime) {

						// Wenn der Termin nicht innerhalb der Betrachtungszeit liegt:
						// Entweder wurde dieser Termin bereits behandelt oder er liegt
						// in einem zukünftigen Zeitbereich, daher wird er ignoriert.
						continue;

					}

					// Telefonnummer prüfen
					PhoneNumberUtil utils = PhoneNumberUtil.getInstance();

					String nummer = reader.getString(COL_SMS_NUMMER);
					// An empty number is rejected before parsing. The row is counted as an error
					// so the file is kept.
					if ("".equals(nummer)) {

						// Eine SMS kann nicht versendet werden
						logger.error("Die Terminerinnerung an Kundennummer " + reader.getString(COL_KDNR) + " konnte nicht versendet werden.");
						logger.error("Grund: Es wurde keine Telefonnummer angegeben");

						// Eine Datei soll nachher gespeichert werden
						saveFile = true;

						continue;
					}

					try {

						// The parse only validates the number. Numbers without a country code are
						// read as German numbers. The unchanged string is what gets sent.
						utils.parse(nummer, "DE");

					} catch (final NumberParseException e) {

						// Eine SMS kann nicht versendet werden
						logger.error("Die Terminerinnerung an Kundennummer " + reader.getString(COL_KDNR) + " konnte nicht versendet werden.");
						logger.error("Grund: Die angegebene Telefonnummer ist nicht verwendbar: " + nummer);

						// Eine Datei soll nachher gespeichert werden
						saveFile = true;

						continue;
					}

					// Kundennummer auslesen
					int kdnr;
					try {
						kdnr = Integer.parseInt(reader.getString(COL_KDNR));
					} catch (NumberFormatException e) {
						logger.error("Die Terminerinnerung an Kundennummer " + reader.getString(COL_KDNR) + " konnte nicht versendet werden.");
						logger.error("Grund: Die Kundennummer ist nicht numerisch");

						// Eine Datei soll nachher gespeichert werden
						saveFile = true;

						continue;
					}

					// This only applies after missed runs. A reminder whose time has already
					// passed is not sent late.
					if (lastUntilTime < System.currentTimeMillis() && smsTimestamp.getTime() < System.currentTimeMillis()) {
						// Der Zeitpunkt für die Terminerinnerung war eigentlich schon verstrichen...
						logger.error("Die Terminerinnerung an Kundennummer " + reader.getString(COL_KDNR) + " konnte nicht versendet werden.");
						logger.error("Grund: Seit der letzten Ausführung und dieser wurde der Zeitpunkt für die Erinnerung dieser SMS überschritten!");
						logger.error(MessageFormat.format("Zeitpunkt der letzten behandelten SMS-Erinnerungszeit: {0}. Zeitpunkt für diese Erinnerung wäre gewesen am: {1}",
								DateUtils.createDateFormat_DefaultFullDateWithTime().format(new Date(lastUntilTime)),
								DateUtils.createDateFormat_DefaultFullDateWithTime().format(smsTimestamp)));

						continue;
					}

					// Alle Voraussetzungen für den Versand der SMS erfüllt
					try {
						// The reminder time is passed along with the message. A failed send marks
						// the file to be kept, and the loop continues with the next row.
						smsEngine.sendSMS(firma.getFirmenNr(), "$wF", Utils.getLocalHostName(), Utils.getLocalHost().getHostAddress(), "SYSTEM", "TerminErinnerung", kdnr, true, nummer, reader.getString(COL_SMS_TEXT), MessageType.dateReminder, smsTimestamp.getTime(), false);
					} catch (SMSException e) {
						logger.error("Die Terminerinnerung an Kundennummer " + reader.getString(COL_KDNR) + " konnte nicht versendet werden.");
						logger.error("Grund: Während der Übermittling der SMS trat ein Fehler auf: " + e.getLocalizedMessage());

						// Datei bei den Fehlern speichern
						saveFile = true;
					}

				}

				// Verwendete CSV-Datei nachher löschen!
				// Wenn aber Fehler auftraten bei dieser Datei, dann muss sie gespeichert werden
				if (saveFile) {

					File file = save(csvFile, "terminerinnerung_firma-" + firma.getFirmenNr() + ".csv");
					if (file == null) {
						// Kopie fehlgeschlagen: Ausgangsdatei bleibt erhalten
						file = csvFile;
						csvFile = null;
					}
					logger.error("Die verursachende Datei wurde gespeichert: " + file.getAbsolutePath());
				}else if (ServerContext.getSingleInstance().getServerProperties().isDebugging()){
					
					// Nur im Debugmodus
					save(csvFile, "terminerinnerung_firma-" + firma.getFirmenNr() + ".csv");
				}

				// Dieser Reader über die CSV-Datei wird nicht mehr benötigt
				reader.close();
				// Die CSV-Datei wird ebenfalls nicht mehr benötigt
				if (csvFile != null) {
					csvFile.delete();
				}
				// Cleared so the finally block does not close the reader or delete the file a
				// second time.
				reader = null;
				csvFile = null;
			}

		} catch (ParseException e) {
			// A bad timestamp in any row aborts the whole date, not just that row.
			throw new ParserException("Fehlerhaftes Datumsformat der Terminerinnerung: " + e.getLocalizedMessage());
		} finally {
			// Sicherstellen, dass keine Dateien offen bleiben
			if (reader != null) {
				reader.close();
			}
			if (csvFile != null) {
				csvFile.delete();
			}
		}
	}

	/**
	 * Prüft die notwendigen Spalten
	 * 
	 * @param reader csvreader
	 * @return true wenn alle notwendigen Spalten gefunden wurden, ansonsten false!
	 */
	private boolean ensureMandatoryColumns(CSVReader reader) {

		CSVMetaData metaData = reader.getCSVMetaData();

		// getColumnIndexFor returns -1 for a missing column. All five columns read in the loop
		// must be present.
		return metaData.getColumnIndexFor(COL_SMS_ERINNERUNG) != -1 &&
				metaData.getColumnIndexFor(COL_SMS_NUMMER) != -1 &&
				metaData.getColumnIndexFor(COL_SMS_TEXT) != -1 &&
				metaData.getColumnIndexFor(COL_SMS_ZEIT) != -1 &&
				metaData.getColumnIndexFor(COL_KDNR) != -1;
	}
}
