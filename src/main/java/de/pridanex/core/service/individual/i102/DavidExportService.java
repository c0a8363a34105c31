/*
 * Schedules a daily Quartz job that exports one company's customer addresses from the mirror
 * database into a semicolon-separated file. start turns the configured hh:mm time into a cron
 * pattern and registers the job with this service instance and the company number as job data;
 * when the trigger fires, the job calls execute. execute writes a header and one line per matching
 * customer into a temporary file in the server's tmp directory, copies it to the configured export
 * path, then archives the temporary file in the database file server and deletes it. A missing
 * mirror server stops execute before any file is touched.
 */
package de.pridanex.core.service.individual.i102;

import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.cron.JobData;
import de.pridanex.api.db.dmsmirror.DMSMirrorServer;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.db.DatabaseEngine;
import de.pridanex.core.service.AbstractService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.FileUtils;
import de.bravania.shared.db.DatabaseException;
import de.bravania.shared.db.file.DatabaseFileServer;
import de.bravania.shared.db.file.metadata.Metadata;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;
import de.bravania.shared.service.individual.i102.ConfigurationParameter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

/**
 * Der DAVID-Export für die Firma mit der ID 1. Die Kundenadressen werden aus dem Mirror gelesen
 * und als CSV-Datei für DAVID in den konfigurierten Ausgabepfad geschrieben.
 */
public class DavidExportService extends AbstractService implements ConfigurationParameter {


  /**
   * Logger Object
   */
  private static Logger logger = Logger.getLogger(DavidExportService.class);

  
  
  public DavidExportService() {
    super("I102", "David Export [individual]");
  }

  @Override
  public Class<? extends AbstractServiceConfigurationParameter> getConfigurationParameterClass() {
    return ConfigurationParameter.class;
  }

  /**
   * The export time is read only in start, so a changed time does not reschedule the running job;
   * the paths, in contrast, are read again on every export.
   */
  @Override
  public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
    
  }

  @Override
  public void start() throws ServiceException {
    
    
    // Only company 1 is scheduled, and every configuration key used in this class is a company[1]
    // entry.
    int company = 1;
    String executeTime = configuration.getString("company[1].export-time");
        
    // Unsere ExecuteTime wird in hh:mm abgelegt, muss aber für den Cronjob zu einem
    // Quartz-Pattern gewandelt werden:
    // Sekunde Minute Stunde Tag-des-Monats Monat Tag-der-Woche
     
    String h = executeTime.substring(0,2); // hh <-- Stunde
    // Characters 0-1 are taken as the hour and 3-4 as the minute, so the value must be hh:mm with
    // two digits each; e.g. "06:30" gives h "06" and m "30". A shorter or null value makes this
    // throw before the try block, so start fails.
    String m = executeTime.substring(3,5); // mm <-- Minute
    // With "06:30" the pattern becomes "0 30 06 * * ?", i.e. every day at 06:30:00; the ? leaves
    // the day of week open because day of month is already *.
    String cronPattern = MessageFormat.format("0 {0} {1} * * ?",m,h);

    
    try {
      
      logger.info("Plane DAVID-Export der Firma " + company + " für " + executeTime + " Uhr ein");
      
      // Handing over this instance is how the job reaches execute, and the company is boxed as
      // Integer because the job rejects any other type. Scheduling errors are only logged, so
      // start returns normally and the service runs without a planned export.
      CronJobData cronJobData = serviceContext.getServerContext().getCronEngine().addQuarzCronJobFlex(DavidExportCronjob.class,
                                                                                                     cronPattern,
                                                                                                     JobData.CreateJobData(DavidExportCronjob.JOB_DATA_SERVICE_OBJECT, this),
                                                                                                     JobData.CreateJobData(DavidExportCronjob.JOB_DATA_COMPANY_EXPORT, new Integer(company)));
      


      logger.debug("Cronjob hinzugefügt. Nächste Ausführung: " + cronJobData.getCronTrigger().getNextFireTime());
      
    } catch (RuntimeException | SchedulerException e) {
      logger.error("Fehler beim initialisieren des DAVID-Exports für Firma " + company, e);
    }
    
  }

  
  /**
   * Führt den Export für eine Firma durch
   */
  protected void execute(int company) throws DavidExportException {
    
    
    // The paths always come from the company[1] keys; archivePath is written only as the first
    // header line of the file.
    String archivePath = configuration.getString("company[1].archive-path");
    String exportPath = configuration.getString("company[1].export-path");


    logger.info("Starte DAVID-Export für Firma " + company + " nach '" + exportPath + "'");
    
    
    // Supplies the connection, the resource cleanup and the file server used for archiving below.
    DatabaseEngine databaseEngine = serviceContext.getServerContext().getDatabaseEngine();

    DMSMirrorServer mirrorServer = serviceContext.getServerContext().getDatabaseEngine().getDmsMirrorEngine().getDMSMirrorServer();
    if (mirrorServer == null) {
      throw new DavidExportException("Die Mirror-Engine läuft nicht");
    }
    
      
    File exportFile = new File(exportPath);
    // Rows go to this temporary file first and reach exportPath only by the copy after the query
    // has finished, so a failure while querying leaves no partial file at the export path.
    File exportFileTmp = new File(serviceContext.getServerContext().getTmpDir(), "david-export.tmp");
    if (!exportFile.getParentFile().exists()) {
      logger.warn("Der Ausgabepfad '" +exportFile.getAbsolutePath() + "' existiert nicht. Es wird versucht diesen anzulegen");
      if (!exportFile.mkdirs()) {
        throw new DavidExportException("Der Ausgabepfad '" +exportFile.getAbsolutePath() + "' konnte nicht erstellt werden");
      }
    }
    
    // An existing export file is removed before querying, so if the run then fails the export path
    // stays empty until the next successful run.
    if (exportFile.exists()) {
      logger.warn("Die Ausgabedatei '" +exportFile.getAbsolutePath() + "' existiert noch. Die Datei wird vor der Ausgabe entfern");
      if (!exportFile.delete()) {
        throw new DavidExportException("Die Ausgabedatei '" +exportFile.getAbsolutePath() + "' konnte nicht gelöscht werden");
      }
    }
    
    
    
    
    Connection c = null;
    PreparedStatement   ps = null;
    ResultSet         rs = null;
    // JDBC indexes are 1-based; col is used once for the statement parameter and then reset to 1
    // for each row.
    int col = 1;
    // Lines end in CR LF whatever the platform.
    String crlf = "\r\n";
    
    // The file is encoded in the IBM850 code page, where characters it cannot represent are
    // replaced by the encoder instead of failing; try-with-resources closes the writer before the
    // copy below reads the file.
    try(BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exportFileTmp), "IBM850"))) {
    
      // Wir schreiben erst die Konfigurationsdaten für DAVID nach
      out.write("[" + archivePath + "]");
      out.write(crlf);
      // The 14 column names listed here are in the same order as the fields written per row below.
      out.write("[ADR_VORNAME;ADR_NACHNAME;ADR_ANGEZEIGTER_NAME;ADR_ANREDE;ADR_GEBURTSDATUM;ADR_STRASSE;ADR_PLZ;ADR_ORT;ADR_LAND;ADR_TEL_GESCHAEFTLICH;ADR_TEL_PRIVAT;ADR_TEL_MOBIL;ADR_FAX;ADR_EMAIL]");
      out.write(crlf);
      out.write("[DEL]");
      out.write(crlf);
      
      mirrorServer.updateCustomers();
      // The inner join drops customers whose anrede has no salutation row of the same firma, so
      // they never reach the file; the order of this SELECT list must match the col++ reads below.
      String sql = "SELECT uid, kontoart, kennung, customer.kundentyp, name1, name2, customer.anrede, salutation.anrede, geburtsdatum,"
         + " strasse, plz_stadt, ort, land, telefon_geschaeft, telefon_privat, telefon_mobil, fax, email"
         + " FROM mirror_customer AS customer"
         + " JOIN mirror_salutation_address AS salutation"
         + " ON salutation.id = customer.anrede AND salutation.firma = customer.firma"
         + " WHERE customer.firma = ?";
         
      c = databaseEngine.getConnection();
      ps = c.prepareStatement(sql);
      
      ps.setInt(col++,company);
  
      rs = ps.executeQuery();
      while ( rs.next() ) {
        col = 1;
        
        // Read only to advance col, keeping the following indexes aligned with the SELECT list.
        rs.getInt(col++); // uid wird nicht benötigt
        int kontoart = rs.getInt(col++);
        int kennung = rs.getInt(col++);
        // Only the first character counts; 'P' selects the name split below.
        char kundentyp = rs.getString(col++).charAt(0);
        String name1 = rs.getString(col++);
        String name2 = rs.getString(col++);
        int anredeId = rs.getInt(col++);
        String anrede = rs.getString(col++);
        Date geburtsdatum = rs.getDate(col++);
        String strasse = rs.getString(col++);
        String plz = rs.getString(col++);
        String ort = rs.getString(col++);
        String land = rs.getString(col++);
        String telGeschaeftlich = rs.getString(col++);
        String telPrivat = rs.getString(col++);
        String telMobil = rs.getString(col++);
        String telFax = rs.getString(col++);
        String email = rs.getString(col++);
  
        
        
        
        // Sammel- oder Werkstattkonto?
        if (kontoart != 0 || kennung == 9) {
          continue;
        }
        
  
        
        
        // Von NULL auf Leerstring
        if (name1 == null) {
          // Without these replacements the trim and write calls below would throw
          // NullPointerException for missing columns; geburtsdatum stays nullable and is checked
          // where it is written.
          name1 = "";
        }
        if (name2 == null) {
          name2 = "";
        }
        if (anrede == null) {
          anrede = "";
        }
        if (strasse == null) {
          strasse = "";
        }
        if (plz == null) {
          plz = "";
        }
        if (ort == null) {
          ort = "";
        }
        if (land == null) {
          land = "";
        }
        if (telGeschaeftlich == null) {
          telGeschaeftlich = "";
        }
        if (telPrivat == null) {
          telPrivat = "";
        }
        if (telMobil == null) {
          telMobil = "";
        }
        if (telFax == null) {
          telFax = "";
        }
        if (email == null) {
          email = "";
        }
  
        
        
        // Wenn die Anrede "Keine Angabe" ist, dann wird diese nicht exportiert
        if (anredeId == 8 /* Keine Angabe */) {
          anrede = "";
        }
        
        
        // Aufteilung in Vornname, Zuname
        // ---
        String vorname = "";
        // By default all of name1 becomes the last name, e.g. "Alpha Beta GmbH" exports an empty
        // first name and last name "Alpha Beta GmbH".
        String nachname = name1;
        
        
        // Personen werden getrennt
        if (kundentyp == 'P') {
         
          // Wir nehmen an, dass der Vorname das ist, was bis zum letzten Leerzeichen steht
          int lastBlank = name1.lastIndexOf(" ");
          // Persons split at the last blank: "Anna Maria Beispiel" gives vorname "Anna Maria" and
          // nachname "Beispiel"; a name with no blank stays wholly in nachname.
          if (lastBlank != -1) {
            vorname = name1.substring(0, lastBlank);
            nachname = name1.substring(lastBlank+1);
          }
        }
        // Trimming cleans up split results such as name1 "Anna " giving vorname "Anna" and
        // nachname "".
        vorname = vorname.trim();
        nachname = nachname.trim();
        anrede = anrede.trim();
              
        
        // Daten schreiben
        out.write(Utils.escapeCSVColumn(vorname, ';', '"'));
        out.write(";");
        out.write(Utils.escapeCSVColumn(nachname, ';', '"'));
        out.write(";");
        out.write(Utils.escapeCSVColumn(name1, ';', '"'));
        out.write(";");
        out.write(anrede);
        out.write(";");
        
        // Das Geburtsdatum muss im TT.MM.JJJJ Format hinterlegt sein
        if (geburtsdatum != null) {
          // Written as dd.MM.yyyy, e.g. 3 March 1980 becomes 03.03.1980; a null date leaves the
          // column empty but keeps its separator.
          out.write(DateUtils.createDateFormat_dd_MM_yyyy().format(geburtsdatum));
        }
        out.write(";");
        
        out.write(Utils.escapeCSVColumn(strasse, ';', '"'));
        out.write(";");
        out.write(plz);
        out.write(";");
        out.write(Utils.escapeCSVColumn(ort, ';', '"'));
        out.write(";");
        out.write(Utils.escapeCSVColumn(land, ';', '"'));
        out.write(";");
        
        // Telefonnummern werden normalisiert ausgegeben
        out.write(Utils.normalizePhoneNumber(telGeschaeftlich));
        out.write(";");
        out.write(Utils.normalizePhoneNumber(telPrivat));
        out.write(";");
        out.write(Utils.normalizePhoneNumber(telMobil));
        out.write(";");
        out.write(Utils.normalizePhoneNumber(telFax));
        out.write(";");
        out.write(Utils.escapeCSVColumn(email, ';', '"'));
        // The last column ends the line with CR LF instead of a separator, giving 13 separators
        // per data row.
        out.write(crlf);
        
      }
    } catch (DatabaseException | SQLException | IOException e) {
      // Every failure while querying or writing becomes a DavidExportException, which the job
      // logs; the partly written temp file is then neither copied nor deleted, and the next run's
      // FileOutputStream truncates it.
      throw new DavidExportException(e);
    } catch (RuntimeException e) {
      throw new DavidExportException(e);
        
    } finally {
      // Runs whether or not the query failed, so rs, ps and c can still be null here when the
      // failure came earlier.
      databaseEngine.closeResources(rs, ps, c);
    }

    
    
    
    try {
      // Runs only after the writer above has been closed and the query has completed.
      FileUtils.copy(exportFileTmp, exportFile);
    } catch (IOException e) {
      throw new DavidExportException("Fehler beim Kopieren der exportierten Daten in das Bestimmungsverzeichnis", e);
      
    } finally {


      // This finally block runs whether or not the copy succeeded, archiving the temp file under
      // the export file's name with media type text/csv and deletion after the file server's
      // trace-file retention in days; failures are only logged so that they neither hide a copy
      // exception nor fail a successful export.
      try {
        DatabaseFileServer dbfs = databaseEngine.getFileServer("I102");
        dbfs.createDatabaseFileBuilder().from(exportFileTmp).setName(exportFile.getName())
                                      .setMediaType("text/csv")
                                      .autoDeleteIn(Duration.ofDays(dbfs.getTracefilesKeepDays()))
                                      .withMetadata( dbfs.createMetadataBuilder().setDirection(Metadata.Direction.Local).build() )
                                      .build();
      
      } catch(Exception e) {
          logger.warn("Die Debug-Daten konnten nicht in der Datenbank gesichert werden", e);
  
      }
      
      // If this deletion fails, the next run's FileOutputStream overwrites the file anyway.
      exportFileTmp.delete();
    }
    
    
    // Reached only when the copy succeeded.
    logger.info("DAVID-Export für Firma " + company + " erfolgreich abgeschlossen");
    
  }

}
