/*
 * Answers parts queries by running a DMS COBOL program and turning the pipe-separated export file
 * it writes into a list of part records. partsGet looks up the dealer's configuration and joins
 * the manufacturer code and four search filters into one parameter string. It calls cobolCall,
 * which returns the name of the export file in the DMS temp directory. Each non-blank line of that
 * file must hold exactly five fields and becomes one PartMaster. Failures are reported as message
 * headers on the response rather than thrown, and the finally block deletes the export file or,
 * when debugging is on, moves it under a timestamped debug name.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.part.ArrayOfPartMaster;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.part.ObjectFactory;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.part.PartMaster;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.part.PartsGet;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.part.PartsGetRequest;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.part.PartsGetResponse;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.part.PartsSoap;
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
 * Parts
 * 
 */
public class PartImpl extends AbstractWAService implements PartsSoap {

	/** Logger */
	private static Logger logger = Logger.getLogger(PartImpl.class);

	/** Object Factory für Elemente */
	private static ObjectFactory objectFactory = new ObjectFactory();

	/**
	 * Konstruktor
	 */
	public PartImpl(WorkshopAutomation context) {
		// Hands the shared Workshop Automation context and the service name "Parts" to the base
		// class.
		super(context, "Parts");
	}

	/*
	 * (non-Javadoc)
	 * @see de.pridanex.core.service.manufacturer.hyundai.wa.ws.part.PartsSoap#partsGet(de.pridanex.core.service.manufacturer.hyundai.wa.ws.part.
	 * PartsGetRequest)
	 */
	@Override
	public PartsGetResponse partsGet(PartsGetRequest request) {
		// TraceHandler setzen
		attachTraceHandler("partsGet");

		// Neues Response-Objekt erstellen
		PartsGetResponse response = objectFactory.createPartsGetResponse();

		// Exportdatei des DMS und Zeitpunkt ihrer Erzeugung
		File file = null;
		// Set once cobolCall returns. It is read only in the finally block, and only when file is
		// non-null, which always happens after t has been set.
		long t = 0;
		try {
			// Defaults holen
			WAConfiguration config = getConfigurationForDealerId(request.getTransactionHeader().getDealerID());
			// The dealer's configuration supplies both the manufacturer code for the parameter
			// string and the company passed to cobolCall.
			String herstellerCode = config.getHerstellerCode();

			// Parameter extrahieren
			String teileNummer = "";
			String suchbegriff = "";
			String modellCode = "";
			String vin = "";

			// Without a PartsGet element all four filters stay empty, so the program gets the
			// manufacturer code followed by four empty fields.
			PartsGet get = request.getPartsGet();
			if (get != null) {
				teileNummer = getStringOrDefault(get.getPartNumber(), "");
				// Only the description and the VIN are upper-cased. Part number and model are
				// passed exactly as sent.
				suchbegriff = getStringOrDefault(get.getPartDescription(), "").toUpperCase();
				modellCode = getStringOrDefault(get.getModel(), "");
				vin = getStringOrDefault(get.getVIN(), "").toUpperCase();
			}

			// COBOL-Programm ausführen
			String data = String.join("|", herstellerCode, teileNummer, suchbegriff, modellCode, vin);
			String fileName = cobolCall("PartsGet", config.getFirma(), data.toString());
			t = System.currentTimeMillis();
			file = new File(serverContext.getDmsEngine().getDmsTmpPath(), fileName);
			// A missing export file becomes a WAException, which is reported with code "02".
			if (file.exists() == false) {
				throw new WAException("Exportdatei '" + file.getAbsolutePath() + "' wurde vom DMS nicht erzeugt");
			}
			if (workshopAutomation.getHyundaiService().isDebuggingEnabled()) {
				logger.info("Export vom DMS in Datei '" + file.getAbsolutePath() + "'");
			}

			// ArrayOfPartMaster-Array erzeugen und zur Antwort hinzufügen
			ArrayOfPartMaster arrayOfPartMaster = objectFactory.createArrayOfPartMaster();
			// The list is attached before reading starts, so parts parsed before a bad line still
			// appear in the response next to the error header.
			response.setPartMasters(arrayOfPartMaster);

			// Datei öffnen und zeilenweise übertragen
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO8859-1"))) {
				String line = null;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.equals("") == false) {
						// Zeile aufteilen
						String[] values = line.split("\\|", -1);
						if (values.length != 5) {
							// This is caught below, and the request is reported as ERROR "01",
							// while rows already added stay in the list.
							throw new IOException("Falsche Anzahl Spalten für den PartsGet Export. Soll: 5, Ist: " + values.length);
						}

						// Daten abholen
						int col = 0;
						// @formatter:off
						String partNumber            = values [col++].trim(); // Ersatzteilnummer 
						String partDescription       = values [col++].trim(); // Ersatzteiltext
						String partUnitPrice         = values [col++].trim(); // Ersatzteilpreis (NETTO)
						String partUnitPriceIncludeTax = values [col++].trim(); // Ersatzteilpreis (BRUTTO)
						String partStockQuantity     = values [col++].trim(); // Lagerbestand

						// Daten ins Response-Objekt umtragen 
						PartMaster partMaster = objectFactory.createPartMaster();
						arrayOfPartMaster.getPartMaster().add(partMaster);

						partMaster.setDMSDealerID(request.getTransactionHeader().getDealerID());
						partMaster.setPartNumber(partNumber);
						partMaster.setPartDescription(partDescription);
						// These conversions are the only calls in the block that can raise the
						// ParseException caught below. A non-numeric price or stock value
						// therefore ends reading with error "01".
						partMaster.setUnitPrice(CobolUtils.decimalToBigDecimal(partUnitPrice, null));
						partMaster.setUnitPriceIncludeTax(CobolUtils.decimalToBigDecimal(partUnitPriceIncludeTax, null));
						partMaster.setStockQuantity(CobolUtils.decimalToBigDecimal(partStockQuantity, null));
					}
				}

				// Meldungen beifügen
				appendMessageHeaders(objectFactory, response, ErrorCode.SUCCESS, null, null, null);
			} catch (IOException | ParseException e) {
				logger.error("Fehler beim Laden der Daten aus dem DMS", e);
				appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Fehler beim Laden der Daten aus dem DMS", "01", e.getLocalizedMessage());
			}
			// @formatter:on
		} catch (CobolRuntimeException e) {
			logger.error("Fehler während der Verarbeitung der Anfrage", e);
			createResultMessage(objectFactory, response, ErrorCode.ERROR, e);
		} catch (WAException e) {
			logger.error("Fehler während der Verarbeitung", e);
			appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Fehler während der Verarbeitung: " + e.getLocalizedMessage(), "02", e.getLocalizedMessage());
		} finally {
			// A null file means the request failed before the export path was known, so there is
			// nothing to clean up.
			if (file != null) {
				if (workshopAutomation.getHyundaiService().isDebuggingEnabled()) {
					String debugFileName = Utils.createDebugFilename(t, new String[] { "Hyundai-WA", "PartsGet", "FromDMS" }) + ".txt";
					File debugFile = new File(serverContext.getDmsEngine().getDmsTmpPath(), debugFileName);
					try {
						// If the move fails it is only logged, and the export file stays in the
						// temp directory under its original name.
						FileUtils.move(file, debugFile);
					} catch (IOException e) {
						logger.error("Konnte die temporäre Datei " + file.getAbsolutePath() + " nicht nach " + debugFile.getAbsolutePath() + " umbenennen", e);
					}
				} else if (file.delete() == false) {
					logger.error("Konnte die temporäre Datei " + file.getAbsolutePath() + " nicht löschen!");
				}
			}
		}

		// Response zurückgeben
		return response;
	}

}
