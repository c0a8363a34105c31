/*
 * Sends birthday greeting SMS for every firm the DMS knows, provided the server config enables it
 * and GetGeburtstage.cob exists in the DMS base path. For each firm the DMS exports a CSV of
 * birthday customers. The job checks that the required columns exist, then checks each row's send
 * time, phone number and customer number before handing it to the SMSEngine, scheduled for today
 * at the row's HHmm. Rows with problems set a flag that keeps a timestamped copy of the CSV under
 * the work path. The reader and export file are held outside the loop so the finally block can
 * close and delete them when a firm aborts midway.
 */
package de.pridanex.core.sms;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import de.pridanex.api.cron.StaticJob;
import de.pridanex.api.cron.StaticJobExecutionContext;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.core.ServerProperties;
import de.pridanex.core.dms.DMSDAO;
import de.pridanex.core.dms.DMSRuntimeException;
import de.pridanex.core.utils.Utils;
import de.fernausoft.csv.driver.CSVDriver;
import de.fernausoft.csv.driver.CSVMetaData;
import de.fernausoft.csv.driver.CSVReader;
import de.fernausoft.csv.driver.ValueFormatException;
import de.fernausoft.csv.driver.parser.ParserException;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionException;

/**
 * 
 * Versand von Geburtstagsgrüssen
 * 
 */
public class GeburtstagsSMSJob implements StaticJob {
    
    /**
     * CSV header names looked up by the reader; ensureMandatoryColumns requires five of them, but
     * not COL_ANNR.
     */
    private static final String COL_KDNR = "SMS-KDNR";
    
    private static final String COL_SMS_NUMMER = "SMS-TELA";
    
    private static final String COL_SMS_ZEIT = "SMS-ZEIT";
    
    private static final String COL_IK = "SMS-IK";
    
    private static final String COL_ANNR = "SMS-ANNR";
    
    private static final String COL_SMS_TEXT = "SMS-TEXT";
    
    private static Logger logger = Logger.getLogger(GeburtstagsSMSJob.class);
    
    /**
     * Timestamp prefix for saved copies, down to milliseconds, so two copies made in the same
     * second still get distinct names.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss.SSS");
    
    private SMSEngine smsEngine;
    
    private DMSDAO dmsDao;
    
    private ServerContext serverContext;
    
    public GeburtstagsSMSJob(ServerContext serverContext, SMSEngine smsEngine) {
        this.serverContext = serverContext;
        this.smsEngine = smsEngine;
        // The DAO is fetched once here, while execute reads the firm list through the
        // ServerContext singleton instead.
        this.dmsDao = serverContext.getDmsEngine().getDmsDAO();
    }
    
    /**
     * Copies the file into the "sms" folder under the core work path and prefixes the name with a
     * timestamp so that repeated runs do not overwrite each other. Returns null when file is null
     * or the copy fails. An empty or null filename falls back to the source file's own name.
     */
    private File save(File file, String filename) {
        
        // Looked up before the null check, so the singleton must be set up even when file is null.
        ServerProperties settings = ServerContext.getSingleInstance()
                .getServerProperties();
        
        if (file == null)
            return null;
        if (filename == null || "".equals(filename)) {
            filename = file.getName();
        }
        
        // The saved name is the timestamp, a hyphen, then the given name, e.g.
        // "<timestamp>-geburtstatgssms_firma-3.csv".
        String outFilename = dateFormat.format(new Date()) + "-" + filename;
        // Datei kopieren
        File outputDir = new File(settings.getCoreWorkPath(), "sms");
        // If the folder cannot be created, the copy below throws IOException and the method
        // returns null.
        outputDir.mkdirs();
        File dstFile = new File(outputDir, outFilename);
        
        try {
            FileUtils.copy(file, dstFile);
        } catch (IOException e) {
            LoggerUtils
                    .error(logger,
                            "Ausgabedatei ''{0}'' konnte nicht zum schreiben eröffnet werden: {1}",
                            new Object[] { dstFile.getAbsolutePath(),
                                    e.getLocalizedMessage() });
            return null;
        }
        return dstFile;
    }
    
    /**
     * Runs one pass over all firms, sending scheduled SMS for the current day; all checked
     * exceptions are logged here rather than rethrown.
     */
    @Override
    public void execute(StaticJobExecutionContext context)
            throws JobExecutionException {
        
        // Prüfen, ob das Feature vom Server deaktiviert wurde
        if (!this.serverContext.getServerConfig().getBoolean(
                "sms.eventgenerated.enabled")) {
            // Returns before any DMS call, so a disabled feature creates no files.
            logger.trace("sms.eventgenerated.enabled wurde deaktiviert, daher wird die Erstellung von Geburtstags-SMS übersprungen");
            return;
        }
        
        logger.debug("Abfrage der Daten für die Geburtstags-SMS");
        
        // Only the presence of the program is checked here; its absence ends the run for all
        // firms.
        File cobolProgram = new File(ServerContext.getSingleInstance()
                .getDmsEngine().getDmsBasePath(), "GetGeburtstage.cob");
        if (!cobolProgram.exists()) {
            logger.warn("Geburtstags-SMS können nicht versendet werden. Das Programm GetGeburtstage.cob wurde nicht gefunden");
            return;
        }
        
        CSVReader reader = null;
        File csvFile = null;
        
        List<Firma> firmen = ServerContext.getSingleInstance().getDmsEngine()
                .getDmsDAO().getFirmen();
        
        // Set whenever a row was skipped for a reason worth keeping the file for, and reset per
        // firm at the top of the loop.
        boolean saveFile = false;
        
        try {
            
            for (Firma firma : firmen) {
                
                saveFile = false;
                
                // Exports the customers whose birthday falls on the current date for this firm;
                // null means there is nothing to send.
                csvFile = this.dmsDao.exportBirthdaySMSCustomers(
                        firma.getFirmenNr(), new Date());
                if (csvFile == null) {
                    logger.debug("Das DMS lieferte keine Geburtstage");
                    continue;
                }
                // The IOException thrown here is caught outside the loop, so the firms after this
                // one are not processed in this run.
                if (!csvFile.exists()) {
                    throw new IOException(
                            MessageFormat
                                    .format("Die CSV-Datei wurde vom DMS nicht erzeugt. Firma: {0}",
                                            firma.getFirmenNr()));
                }
                
                /*
                 * CSV-Reader starten ...
                 */
                CSVDriver driver = new CSVDriver(csvFile, '"', ';', true);
                // Parses with '"' as quote character and ';' as separator; the reader is stored in
                // the outer variable so finally can close it.
                reader = driver.start();
                
                if (!ensureMandatoryColumns(reader)) { // Es sind zwar nicht all
                                                       // spalten obbliatorisch,
                                                       // ohne das
                                                       // Programm ist der
                                                       // Vorgang nicht nutzbar
                    
                    File file = save(csvFile,
                            "terminerinnerung_firma-" + firma.getFirmenNr()
                                    + ".csv");
                    // When the copy fails the message points at the original, and nulling csvFile
                    // stops the finally block from deleting it.
                    if (file == null) {
                        // Kopie fehlgeschlagen: Ausgangsdatei bleibt erhalten
                        file = csvFile;
                        csvFile = null;
                    }
                    
                    // Caught below like any parse error, which also ends processing for the
                    // remaining firms.
                    throw new ParserException(
                            MessageFormat
                                    .format("Nicht alle notwendigen Spalten wurden in der CSV-Datei gefunden. Firma: {0}. Die Datei wurde gespeichert nach: "
                                            + file.getAbsolutePath(), firma
                                            .getFirmenNr()));
                }
                
                // One-based row counter, used only in log messages.
                int row = 0;
                
                while (reader.next()) {
                    
                    row++;
                    
                    // Only rows whose ANNR value is exactly "00" are sent; every other value is
                    // skipped without flagging the file.
                    if (!"00".equals(reader.getString(COL_ANNR))) {
                        logger.debug("Datensatz Nr " + row
                                + " ist ein Ansprechpartner und wird übersprungen");
                        continue;
                    }
                    
                    // Prüfen ob die Zeit eingehalten werden kann
                    String hhmm = reader.getString(COL_SMS_ZEIT);
                    // Requires exactly four digits. A value such as "2530" passes this check; the
                    // lenient Calendar then rolls it forward to 01:30 on the next day.
                    if (!hhmm.matches("\\d{4}")) {
                        logger.error("Das Format für die Zeit an dem die Grüße versendet werden sollen entsprach nicht den Vorgaben von HHmm: "
                                + hhmm);
                        logger.error("Abbruch des Vorgangs");
                        // Only this row is skipped; the loop goes on with the next row and the
                        // file is kept afterwards.
                        saveFile = true;
                        continue;
                    }
                    
                    // For "0930" this gives hours 9 and minutes 30.
                    int hours = Integer.parseInt(hhmm.substring(0, 2));
                    int minutes = Integer.parseInt(hhmm.substring(2));
                    
                    // Builds today's date with the row's time and zero seconds, which becomes the
                    // scheduled send time.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    
                    cal.set(Calendar.HOUR_OF_DAY, hours);
                    cal.set(Calendar.MINUTE, minutes);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    
                    // A time at or before now is not rejected; the past timestamp is still passed
                    // on and the SMS engine receives it as is.
                    if (!cal.getTime().after(new Date())) {
                        logger.warn("Die Zeit für die Geburtstagsgrüße wurde überschritten. Die Grüße werden sofort versendet!");
                    }
                    
                    /*
                     * Prüfen ob die Telefonnummer plausibel ist
                     */
                    PhoneNumberUtil utils = PhoneNumberUtil.getInstance();
                    
                    String nummer = reader.getString(COL_SMS_NUMMER);
                    
                    // A missing number is logged and skipped but does not flag the file for
                    // saving.
                    if ("".equals(nummer)) {
                        logger.warn("Die Geburtstagts-SMS an Kundennummer "
                                + reader.getString(COL_KDNR)
                                + " konnte nicht versendet werden.");
                        logger.warn("Grund: Es wurde keine Telefonnummer angegeben");
                        continue;
                    }
                    
                    try {
                        // Parsing with region DE is only a plausibility check; the parsed result
                        // is discarded and the raw string is what gets sent.
                        utils.parse(nummer, "DE");
                    } catch (NumberParseException e1) {
                        logger.warn("Die Geburtstags-SMS an Kundennummer "
                                + reader.getString(COL_KDNR)
                                + " konnte nicht versendet werden.");
                        logger.warn("Grund: Die angegebene Telefonnummer ist nicht verwendbar: "
                                + nummer);
                        continue;
                    }
                    
                    int kdnr;
                    try {
                        // A non-numeric customer number skips the row and, unlike phone problems,
                        // keeps the file.
                        kdnr = Integer.parseInt(reader.getString(COL_KDNR));
                    } catch (NumberFormatException e2) {
                        logger.warn("Die Geburtstags-SMS an Kundennummer "
                                + reader.getString(COL_KDNR)
                                + " konnte nicht versendet werden.");
                        logger.warn("Grund: Die Kundennummer ist nicht numerisch");
                        saveFile = true;
                        continue;
                    }
                    // Only the exact value "K" in the IK column marks the recipient as a customer.
                    boolean isCustomer = "K".equals(reader.getString(COL_IK));
                    
                    try {
                        // The response is not inspected; tracking stays enabled because
                        // disableTracking is false, and the send time is the epoch milliseconds of
                        // cal.
                        this.smsEngine.sendSMS(firma.getFirmenNr(), "$wF",
                                Utils.getLocalHostName(), Utils.getLocalHost()
                                        .getHostAddress(), "SYSTEM",
                                "Geburtstagsgrüße", kdnr, isCustomer, nummer,
                                reader.getString(COL_SMS_TEXT),
                                MessageType.birthdayGreetings, cal.getTime()
                                        .getTime(), false);
                    } catch (SMSException e) {
                        logger.error("Die Geburtstagsgrüße an Kundennummer "
                                + reader.getString(COL_KDNR)
                                + " konnte nicht versendet werden.");
                        logger.error("Grund: Während der Übermittling der SMS trat ein Fehler auf: "
                                + e.getLocalizedMessage());
                        
                        // One failed send does not stop the loop; later rows are still sent.
                        saveFile = true;
                    }
                    
                }
                
                // Problem files are copied and the location is logged at error level; if the copy
                // fails the original is left in place instead.
                if (saveFile) {
                    File file = save(csvFile, "geburtstatgssms_firma-"
                            + firma.getFirmenNr() + ".csv");
                    if (file == null) {
                        // Kopie fehlgeschlagen: Ausgangsdatei bleibt erhalten
                        file = csvFile;
                        csvFile = null;
                    }
                    logger.error("Die verursachende Datei wurde gespeichert: "
                            + file.getAbsolutePath());
                }
                
                else if (ServerContext.getSingleInstance()
                        .getServerProperties().isDebugging()) {
                    save(csvFile,
                            "geburtstatgssms_firma-" + firma.getFirmenNr()
                                    + ".csv");
                }
                
                // Cleans up per firm; nulling both afterwards keeps the finally block from closing
                // or deleting them a second time.
                reader.close();
                if (csvFile != null)
                    csvFile.delete();
                
                reader = null;
                csvFile = null;
                
            }
        } catch (IOException e) {
            // Each of these handlers ends the whole run, so firms after the failing one wait for
            // the next execution.
            logger.error(
                    "Fehler beim Abruf der Geburtstage: "
                            + e.getLocalizedMessage(), e);
        } catch (ParserException e) {
            logger.error(
                    "Fehler beim Abruf der Geburtstage: "
                            + e.getLocalizedMessage(), e);
        } catch (ValueFormatException e) {
            logger.error(
                    "Fehler beim Abruf der Geburtstage: "
                            + e.getLocalizedMessage(), e);
        } catch (DMSRuntimeException e) {
            logger.error(
                    "Fehler beim Abruf der Geburtstage: "
                            + e.getLocalizedMessage(), e);
        } finally {
            // Covers a firm that aborted between starting the reader and the cleanup at the end of
            // the loop, and any unchecked exception that propagates.
            if (reader != null)
                reader.close();
            if (csvFile != null)
                csvFile.delete();
        }
        // Also logged after a caught error, since the handlers above do not return.
        logger.debug("Abfrage Abgeschlossen");
    }
    
    /**
     * getColumnIndexFor returns -1 for a header that is absent, so the method is true only when
     * all five listed columns are present.
     */
    private boolean ensureMandatoryColumns(CSVReader reader) {
        CSVMetaData metaData = reader.getCSVMetaData();
        
        return (metaData.getColumnIndexFor(COL_IK) != -1)
                && (metaData.getColumnIndexFor(COL_SMS_NUMMER) != -1)
                && (metaData.getColumnIndexFor(COL_SMS_TEXT) != -1)
                && (metaData.getColumnIndexFor(COL_SMS_ZEIT) != -1)
                && (metaData.getColumnIndexFor(COL_KDNR) != -1);
        
    }
}
