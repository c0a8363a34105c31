/*
 * Answers operation-code queries by passing the dealer constants and the request filters to a
 * COBOL program. The program writes a pipe-separated file into the DMS temp directory, and each
 * line of that file is mapped to an OPCodeMaster. The steps run in order: configuration lookup,
 * building the parameter string, cobolCall returning the file name, reading the file as
 * ISO-8859-1, then the success header. Read and parse errors get a fixed text with code "01",
 * COBOL runtime errors go through createResultMessage, and other service errors get code "02". The
 * finally block always handles an export file once its object exists: it moves the file under a
 * debug name when debugging is on, and deletes it otherwise.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode.ArrayOfOPCodeMaster;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode.OPCodeGet;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode.OPCodeGetRequest;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode.OPCodeGetResponse;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode.OPCodeMaster;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode.OPCodeSoap;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode.ObjectFactory;
import de.pridanex.core.utils.CobolUtils;
import de.pridanex.core.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;

import org.apache.log4j.Logger;

/**
 * Stellt alle Services für die OPCodes zur Verfügung
 */
public class OpcodeImpl extends AbstractWAService implements OPCodeSoap
{
   private static Logger logger = Logger.getLogger(OpcodeImpl.class);
   /**
    * Static, so one factory instance serves every service instance and every call.
    */
   private static ObjectFactory objectFactory = new ObjectFactory();

   public OpcodeImpl(WorkshopAutomation context)
   {
      super(context, "OPCode");
   }

   /**
    * @see de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode.OPCodeSoap#opCodeGet(de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode.OPCodeGetRequest)
    */
   @Override
   public OPCodeGetResponse opCodeGet(final OPCodeGetRequest parameters)
   {
      attachTraceHandler("opCodeGet");
      final OPCodeGetResponse response = objectFactory.createOPCodeGetResponse();
      // Declared outside the try so that finally can clean up. It stays null when a failure
      // happens before the export file object is created, and then cleanup is skipped.
      File file = null;
      // The time right after the COBOL call, used only to build the debug file name.
      long cobolFileDate = 0;
      try
      {
         // ermitteln der Dealer konstanten
         final WAConfiguration config = getConfigurationForDealerId(parameters.getTransactionHeader().getDealerID());
         final String herstellerCode = config.getHerstellerCode();
         // Concatenating with an empty string turns the configured value into text for the
         // parameter string.
         final String bereichStundensatz = "" + config.getBereichStundensatz();

         // lesen der Key Datensätze
         String awNummer = "";
         String suchbegriff = "";
         String modellCode = "";
         String kundennummer = "";
         String vin = "";
         String termin = "";
         String auftragsNummer = "";
         // Without a filter block, all seven filter fields stay empty strings.
         final OPCodeGet get = parameters.getOPCodeGet();
         if (get != null)
         {
            awNummer = getStringOrDefault(get.getOPCode(), "");
            // The description search term and the vehicle ID are passed in upper case; the other
            // filters are passed as received.
            suchbegriff = getStringOrDefault(get.getOPDescription(), "").toUpperCase();
            modellCode = getStringOrDefault(get.getModelCode(), "");
            kundennummer = getStringOrDefault(get.getCustomerID(), "");
            vin = getStringOrDefault(get.getVehicleID(), "").toUpperCase();
            termin = getStringOrDefault(get.getDMSAppointmentNo(), "");
            auftragsNummer = getStringOrDefault(get.getDMSRepairOrderNo(), "");
         }

         // Aufbau der benötigten Daten
         final String data = String.join("|", herstellerCode, bereichStundensatz, awNummer, suchbegriff, modellCode, kundennummer, vin, termin, auftragsNummer);

         // Aufruf des Cobols
         final String fileName = cobolCall("OPCodeGet", config.getFirma(), data.toString());
         cobolFileDate = System.currentTimeMillis();
         // Auswertung der von COBOL übergebenen Datei
         file = new File(serverContext.getDmsEngine().getDmsTmpPath(), fileName);
         // A missing file goes to the WAException branch with code "02". Because the file object
         // is already set, finally still attempts its cleanup.
         if (!file.exists()) throw new WAException("Exportdatei '" + file.getAbsolutePath() + "' wurde vom DMS nicht erzeugt");
         if (workshopAutomation.getHyundaiService().isDebuggingEnabled()) logger.info("Export vom DMS in Datei '" + file.getAbsolutePath() + "'");

         // Auslesen der Daten und befüllen des Response Objektes
         final ArrayOfOPCodeMaster arrayOfOPCodeMaster = objectFactory.createArrayOfOPCodeMaster();
         // Attached before reading, so lines mapped before an error remain in the response next to
         // the error header.
         response.setOPCodeMasters(arrayOfOPCodeMaster);

         // Auslesen der Daten aus der Schnittstellen Datei
         try (BufferedReader bIn = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO8859-1")))
         {
            String line = null;
            while ((line = bIn.readLine()) != null)
            {
               // Lines are trimmed first, so lines made only of whitespace are skipped.
               line = line.trim();
               if (!line.equals(""))
               {
                  // The limit -1 keeps trailing empty fields. For example, "A|B|C|D|E|F|G|1|2|"
                  // still splits into 10 values, the last one empty, and passes the count check.
                  final String[] values = line.split("\\|", -1);
                  // This aborts the whole file through the inner catch with code "01"; lines read
                  // before it stay in the list.
                  if (values.length != 10) throw new IOException("Falsche Anzahl Spalten für den OPCodeGet Export. Soll: 10, Ist: " + values.length);
                  int col = 0;
                  final String opCode = values[col++].trim();
                  final String opDescription = values[col++].trim();
                  final String opModelCode = values[col++].trim();
                  // These four columns are read only to keep the column position and are not put
                  // into the response.
                  final String bereichAuftragsart = values[col++].trim();
                  final String dienstNummer = values[col++].trim();
                  final String ppsDienstcodes = values[col++].trim();
                  final String diagCodeBereichsnummer = values[col++].trim();
                  final String estimatedHours = values[col++].trim();
                  final String opUnitPrice = values[col++].trim();
                  final String opUnitPriceIncludeTax = values[col++].trim();

                  final OPCodeMaster opCodeMaster = objectFactory.createOPCodeMaster();
                  // The entry is added before its fields are set, so a failing conversion below
                  // leaves it in the list only partly filled.
                  arrayOfOPCodeMaster.getOPCodeMaster().add(opCodeMaster);
                  opCodeMaster.setDMSDealerID(parameters.getTransactionHeader().getDealerID());
                  opCodeMaster.setOPCode(opCode);
                  opCodeMaster.setOPDescription(opDescription);
                  opCodeMaster.setModelCode(opModelCode);
                  // The three numeric columns are converted from COBOL decimal text by CobolUtils;
                  // the other columns are passed on as trimmed strings.
                  opCodeMaster.setEstimatedHours(CobolUtils.decimalToBigDecimal(estimatedHours, null));
                  opCodeMaster.setUnitPrice(CobolUtils.decimalToBigDecimal(opUnitPrice, null));
                  opCodeMaster.setUnitPriceIncludeTax(CobolUtils.decimalToBigDecimal(opUnitPriceIncludeTax, null));
               }
            }
            // Setzen des Response -Objekts
            appendMessageHeaders(objectFactory, response, ErrorCode.SUCCESS, null, null, null);
         }
         catch (IOException | ParseException e)
         {
            logger.error("Fehler beim Laden der Daten aus dem DMS", e);
            appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Fehler beim Laden der Daten aus dem DMS", "01", e.getLocalizedMessage());
         }
      }
      catch (CobolRuntimeException e)
      {
         logger.error("Fehler während der Verarbeitung der Anfrage", e);
         // COBOL runtime failures build their message from the exception itself rather than from a
         // fixed text and code.
         createResultMessage(objectFactory, response, ErrorCode.ERROR, e);
      }
      catch (WAException e)
      {
         logger.error("Fehler während der Verarbeitung", e);
         appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Fehler während der Verarbeitung: " + e.getLocalizedMessage(), "02", e.getLocalizedMessage());
      }
      finally
      {
         // Aufräumen der Dateien, wenn nötig
         if (file != null)
         {
            // Wenn Debug Files gewünscht, werden diese umbenannt
            if (workshopAutomation.getHyundaiService().isDebuggingEnabled())
            {
               // The debug name is built from the time of the COBOL call plus three fixed labels,
               // with ".txt" appended.
               final String debugFileName = Utils.createDebugFilename(cobolFileDate, new String[]
               { "Hyundai-WA", "OpCodeGet", "FromDMS" }) + ".txt";
               File debugFile = new File(serverContext.getDmsEngine().getDmsTmpPath(), debugFileName);
               try
               {
                  // If the move fails, the error is only logged and the export file stays under
                  // its original name.
                  FileUtils.move(file, debugFile);
               }
               catch (IOException e)
               {
                  logger.error("Konnte die temporäre Datei " + file.getAbsolutePath() + " nicht nach " + debugFile.getAbsolutePath() + " umbenennen", e);
               }
            }
            // ...und wenn nicht, werden sie gelöscht
            else if (!file.delete())
               logger.error("Konnte die temporäre Datei " + file.getAbsolutePath() + " nicht löschen!");
         }
      }
      // Every caught failure still returns this response, carrying the error in its message
      // header.
      return response;
   }
}
