/*
 * Exports a per-company CSV from the DMS through the Cobol proxy, archives it in the database file
 * server and uploads it by FTP. start() walks all companies and, for each one with the CarGate
 * flag set, schedules a CarGateCronjob at the configured hours, passing this service and the
 * company number as job data; it then registers the "CarGate" line protocol handler. That handler
 * calls execute(company), which reads the customer number and FTP credentials from the
 * configuration, builds the export file, archives it and uploads it. In its finally block execute
 * deletes the temporary file and disconnects the client. The inner listener writes each FTP
 * command and reply to the trace log, with USER and PASS arguments masked.
 */
package de.pridanex.core.service.manufacturer.dotzilla;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.comm.socket.ProtocolReturn;
import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.cron.JobData;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.dms.cobol.CobolProxy;
import de.pridanex.core.service.AbstractService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.crypt.CrypterException;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.DatabaseFileServer;
import de.bravania.shared.db.file.metadata.Metadata;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;
import de.bravania.shared.service.manufacturer.dotzilla.ConfigurationParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

public class CarGateService extends AbstractService
      implements ConfigurationParameter {

   private static Logger logger = Logger.getLogger( CarGateService.class );

   /**
    * Default FTP host; execute uses it only when the system property pridanex.cargate.ftp.host is
    * not set.
    */
   private static String FTP_HOST = "import.cargate.biz";

   public CarGateService() {
      // The code "M102" is also the name under which execute requests its database file server.
      super( "M102", "CarGate 360° von Dotzilla" );
   }

   @Override
   public Class<? extends AbstractServiceConfigurationParameter> getConfigurationParameterClass() {
      return ConfigurationParameter.class;
   }

   @Override
   public void configChange( ConfigurationChangeEvent event,
         boolean isTest ) throws ConfigurationChangeException {
   }

   @Override
   public void start() throws ServiceException {
      for ( Firma firma : serviceContext.getServerContext().getDmsEngine().getFirmen() ) {
         int company = firma.getFirmenNr();

         // The flag defaults to false, so a company without this setting gets no cron job.
         if ( configuration.getBoolean( company, "company[{company}].cargate.enabled", false ) ) {

            // Start der Kommunikation einplanen
            int[] hours = configuration.getIntArray( company, "company[{company}].export-hours" );

            // With hours 6 and 18 joined as "6,18", the Quartz pattern becomes "0 0 6,18 * * ?":
            // second 0, minute 0, at hours 6 and 18, every day.
            final String hoursList = Utils.joinArray( ",", hours );
            final String cronPattern = MessageFormat.format( "0 0 {0} * * ?", hoursList );

            // A scheduling failure is only logged, so the loop goes on with the next company and
            // the protocol handler is still registered.
            try {
               logger.info( "Plane CarGate-Export der Firma " + company + " für die Stunden '" + hoursList + "' ein" );

               final CronJobData cronJobData = serviceContext.getServerContext().getCronEngine()
                                                             .addQuarzCronJobFlex( CarGateCronjob.class, cronPattern,
                                                                   JobData.CreateJobData( "service", this ),
                                                                   JobData.CreateJobData( "company", company ) );

               logger.debug( "Cronjob hinzugefügt. Nächste Ausführung: "
                     + cronJobData.getCronTrigger().getNextFireTime() );
            }
            catch ( RuntimeException | SchedulerException e ) {
               logger.error( "Fehler beim initialisieren des CarGate-Exports für Firma " + company, e );
            }
         }
      }

      // Protokollhandler anmelden
      serviceContext.getServerContext().getSocketEngine()
                    .addSimpleLineProtocolHandler( "CarGate", ( remoteAddress, user, target, input ) -> {
                       try {
                          // matches() needs the whole input to be one digit, so only company
                          // numbers 0 to 9 pass; "12" or " 1" get an error reply.
                          final Pattern p = Pattern.compile( "\\d" );
                          final Matcher m = p.matcher( input );
                          if ( !m.matches() ) {
                             return ProtocolReturn
                                                  .ErrorReturn( "Fehler bei der Übergabe: '" + input + "' ist keine Firma" );
                          }

                          // Firmennummer einlesen
                          int company = Integer.parseInt( input );

                          // The flag is checked again because the requested company may not be
                          // enabled even though its number is valid.
                          if ( configuration.getBoolean( company, "company[{company}].cargate.enabled", false ) ) {
                             // execute runs synchronously inside the handler; a CarGateException
                             // from it becomes the error reply below.
                             execute( company );
                          }
                          else {
                             return ProtocolReturn
                                                  .ErrorReturn( "Fehler bei der Übergabe: Firma " + company
                                                        + " wurde nicht für CarGate aktiviert" );
                          }
                       }
                       catch ( CarGateException e ) {
                          // Fehler in der Ausführung
                          logger.error( "Fehler während der Ausführung", e );
                          return ProtocolReturn.ErrorReturn( "Fehler während der Ausführung: " + e.getLocalizedMessage() );
                       }

                       // Reached only after execute has returned without an exception.
                       return ProtocolReturn.OkReturn;
                    } );
   }

   /**
    * Startet die Erstellung der CarGate-CSV-Datei und überträgt diese per FTP
    * 
    * @param company Gibt die Firmennummer an, für welche die Export-Datei erstellt werden soll
    * 
    * @throws CarGateException Im Falle eines Fehlers
    */
   protected void execute( final int company ) throws CarGateException {
      logger.info( "Starte CarGate-Export für Firma " + company );

      // Declared outside the try so the finally block can delete the file and disconnect even when
      // a step fails.
      File file = null;
      FTPClient ftpClient = null;

      try {
         final String customerNumber = configuration.getString( company, "company[{company}].cargate.customer-number" );
         final String ftpUserName = configuration.getString( company, "company[{company}].cargate.username" );
         // The stored password is decrypted with the PSK; a CrypterException becomes a
         // CarGateException. new String uses the platform default charset.
         final String ftpPassword = new String(
               configuration.getByteArray( company, "company[{company}].cargate.password", ConfigurationParameter.PSK ) );

         // Export erstellen
         final CobolProxy.FileResult fileResult = serviceContext.getServerContext().getDmsEngine().getCobolEngine().getCobolProxy()
                                                     .createCarGateExport( company );

         file = fileResult.getFile();

         logger.debug( "Verbindungsversuch mit '" + FTP_HOST + "' ..." );

         ftpClient = new FTPClient();
         // Every command and reply of this client goes to the trace log through the listener.
         ftpClient.addProtocolCommandListener( new LoggerProtocolCommandListener() );
         // 30 seconds, given as 30000 milliseconds.
         ftpClient.setConnectTimeout( (int) TimeUnit.SECONDS.toMillis( 30 ) );

         // Host and port can be overridden by system properties; the port defaults to 21.
         ftpClient.connect( System.getProperty( "pridanex.cargate.ftp.host", FTP_HOST ), Integer.getInteger( "pridanex.cargate.ftp.port", 21 ) );
         ftpClient.login( ftpUserName, ftpPassword );
         // The login result is read from the reply code. A reply outside 2xx raises a
         // CarGateException and nothing is uploaded.
         if ( !FTPReply.isPositiveCompletion( ftpClient.getReplyCode() ) ) {
            throw new CarGateException( "Der Login schlug fehl. Code:" + ftpClient.getReplyCode() + ", Reply:"
                  + ftpClient.getReplyString() );
         }
         else {
            // Binär übertragen
            ftpClient.setFileType( FTPClient.BINARY_FILE_TYPE );

            logger.debug( "Verbindung erfolgreich hergestellt" );

            // Stehts im passiven Modus arbeiten.
            logger.debug( "Wechsel in den passiven Modus" );
            // Passive mode makes the client open the data connection to the server.
            ftpClient.enterLocalPassiveMode();

            // Timeout setzen
            ftpClient.setSoTimeout( (int) TimeUnit.MINUTES.toMillis( 5L ) );
            // Socket and data timeouts are both 5 minutes, 300000 milliseconds.
            ftpClient.setDataTimeout( (int) TimeUnit.MINUTES.toMillis( 5L ) );
            // In commons-net this value is in seconds: during a transfer a NOOP goes over the
            // control connection every 300 seconds.
            ftpClient.setControlKeepAliveTimeout( 300 );

            // For customer number 4711 the remote file is named 4711.csv.
            final String filename = customerNumber + ".csv";

            // Datenbankeintrag setzen
            DatabaseFileServer dbfs = serviceContext.getServerContext().getDatabaseEngine()
                                                    .getFileServer( "M102" );

            // Archiving runs before the upload; the entry carries the company code, an Outgoing
            // direction and the tag "CarGate", and it is deleted automatically after 14 days.
            try {
               dbfs.createDatabaseFileBuilder().from( file ).autoDeleteIn( Duration.ofDays( 14L ) )
                   .setCompanyCode( company ).setName( filename ).setMediaType( "text/csv" ).setSize( file.length() )
                   .withMetadata( dbfs.createMetadataBuilder().setDirection( Metadata.Direction.Outgoing ).addTag( "CarGate" )
                                      .build() )
                   .build();
            }
            catch ( DatabaseFileException e ) {
               // An archiving failure is only logged, so the upload still takes place.
               logger.error( "Fehler beim archivieren der Daten in die Datenbank", e );
            }

            // try-with-resources closes the stream before the finally block tries to delete the
            // file.
            try ( FileInputStream fIn = new FileInputStream( file ) ) {
               // Datei hochladen
               final boolean success = ftpClient.storeFile( filename, fIn );

               // storeFile reports a failed transfer by returning false, not by throwing, so the
               // server reply is put into the exception.
               if ( !success ) {
                  final String ftpResponse = ftpClient.getReplyString();

                  throw new CarGateException(
                        "Während der Übertragung auf den FTP-Server kam es zu einem Fehler von der Gegenstelle: "
                              + ftpResponse );
               }
            }

            // file.length() is read here while the file still exists; the finally block deletes it
            // afterwards.
            LoggerUtils.info( logger,
                  "CarGate-Export für Firma {0} abgeschlossen. Übertragene Dateigröße: {1}, Dateiname: {2}", company,
                  Utils.humanReadableByteCount( file.length(), false ), filename );
         }
      }
      catch ( CrypterException e ) {
         throw new CarGateException( "Das gespeicherte Passwort konnte nicht entschlüsselt werden", e );
      }
      catch ( FileNotFoundException e ) {
         // FileNotFoundException must be caught before IOException because it is a subclass; a
         // failure to open the file for upload also gets this DMS message.
         throw new CarGateException( "Fehler beim Export der Daten aus dem DMS", e );
      }
      catch ( CobolRuntimeException e ) {
         throw new CarGateException( "Fehler beim Export der Daten aus dem DMS", e );
      }
      catch ( IOException e ) {
         // All other I/O failures, for example from connect or storeFile, are reported as upload
         // errors.
         throw new CarGateException( "Fehler beim Upload der Daten auf den FTP-Server", e );
      }
      finally {
         // Temporäre Datei löschen
         if ( file != null && file.exists() && !file.delete() ) {
            // The finally block runs after success and after every failure; a failed delete is
            // logged but does not change the outcome.
            logger.error( "Fehler beim löschen der Export-Datei '" + file.getAbsolutePath() + "'" );
         }

         // FTP-Client abschalten, wenn er verbunden war
         if ( ftpClient != null ) {
            // The client is disconnected even if connect or login failed.
            try {
               ftpClient.disconnect();
            }
            catch ( IOException e ) {
               // Only a warning, so a disconnect error does not replace an exception already
               // thrown from the try.
               logger.warn( "Während dem Disconnect vom FTP-Server kam es zu einer Ausnahme", e );
            }
         }
      }
   }

   /**
    * Listener für die Ausgabe der FTP-Befehle im Logger
    * 
    */
   class LoggerProtocolCommandListener implements ProtocolCommandListener {

      // @see org.apache.commons.net.ProtocolCommandListener#protocolCommandSent(
      // org.apache.commons.net.ProtocolCommandEvent)
      @Override
      public void protocolCommandSent( ProtocolCommandEvent event ) {
         // The trailing CRLF or LF is cut so each command fits on one log line.
         String msg = event.getMessage();

         // Zeilenumbrüche entfernen
         if ( msg.endsWith( "\r\n" ) ) {
            msg = msg.substring( 0, ( msg.length() - 2 ) );
         }
         else if ( msg.endsWith( "\n" ) ) {
            msg = msg.substring( 0, ( msg.length() - 1 ) );
         }

         StringBuilder buf = new StringBuilder();
         // Sent commands get the prefix "> ", replies "< ".
         buf.append( "> " );

         final String cmd = event.getCommand();

         // Arguments of USER and PASS are hidden: "PASS secret" is logged as "> PASS *******".
         if ( "PASS".equalsIgnoreCase( cmd ) || "USER".equalsIgnoreCase( cmd ) ) {
            buf.append( cmd );
            buf.append( " *******" );
         }
         else {
            final String IMAP_LOGIN = "LOGIN";

            if ( IMAP_LOGIN.equalsIgnoreCase( cmd ) ) {
               // Keeps the text up to and including "LOGIN": "LOGIN user pw" becomes "LOGIN"
               // followed by the mask.
               msg = msg.substring( 0, msg.indexOf( IMAP_LOGIN ) + IMAP_LOGIN.length() );

               buf.append( msg );
               buf.append( " *******" );
            }
            else {
               buf.append( msg );
            }
         }

         // Trace level keeps the FTP dialogue out of normal logs.
         logger.trace( buf.toString() );
      }

      // @see org.apache.commons.net.ProtocolCommandListener#protocolReplyReceived(
      // org.apache.commons.net.ProtocolCommandEvent)
      @Override
      public void protocolReplyReceived( ProtocolCommandEvent event ) {
         // Replies are trimmed the same way as commands before logging.
         String msg = event.getMessage();

         // Zeilenumbrüche entfernen
         if ( msg.endsWith( "\r\n" ) ) {
            msg = msg.substring( 0, msg.length() - 2 );
         }
         else if ( msg.endsWith( "\n" ) ) {
            msg = msg.substring( 0, msg.length() - 1 );
         }

         logger.trace( "< " + msg );
      }
   }
}
