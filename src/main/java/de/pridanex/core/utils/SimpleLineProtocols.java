/*
 * Answers line-based socket requests for three targets and turns semicolon-separated CSV files
 * into Excel .xls workbooks. registerServices binds this one handler instance to all three target
 * names on the server's socket engine, and protocolHandle then dispatches each request by target
 * to the core command or to one of two converters. Both converters parse key/value parameters from
 * the input line. They check that the input is a .csv file under the DMS temp directory and that
 * the output resolves under a vendor subdirectory of the data directory, then build and write the
 * workbook. In their finally block they delete the output on failure, or the input on success
 * unless debugging is on. The ServerContext given to the constructor supplies the socket engine,
 * cleanup context, paths and debugging flag used throughout.
 */
package de.pridanex.core.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import de.pridanex.api.comm.socket.ProtocolException;
import de.pridanex.api.comm.socket.ProtocolReturn;
import de.pridanex.api.comm.socket.SimpleLineProtocolHandler;
import de.pridanex.api.comm.socket.SocketEngine;
import de.pridanex.core.ServerContext;
import de.pridanex.shared.security.User;
import de.fernausoft.commons.parameter.ParameterList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketAddress;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.HorizontalAlignment;

/**
 * Enthält die Handler für die Simple-Line-Protocols des DMS-Servers
 *
 */
public class SimpleLineProtocols implements SimpleLineProtocolHandler {
	
	/**
	 * Target names under which registerServices registers this handler; protocolHandle switches on
	 * the same constants, so a new target needs both a registration and a case.
	 */
	public final static String SLP_TARGET_CORE 			   = "core";
	public final static String SLP_TARGET_CVACSVCONVERTER  = "cvacsvconverter";
	public final static String SLP_TARGET_CLPCSVCONVERTER  = "clpcsvconverter";

	private static final Logger logger = Logger.getLogger(SimpleLineProtocols.class);

	/**
	 * Read on every request for engines, paths and properties; it is set once in the constructor
	 * and never replaced.
	 */
	private ServerContext serverContext;

	public SimpleLineProtocols(ServerContext serverContext) {
		this.serverContext = serverContext;
	}
	
	/**
	 * Must run before requests for these targets can arrive. The same instance serves all three
	 * targets, so per-request data lives only in local variables, as the converters do.
	 */
	public void registerServices(){
		SocketEngine socketEngine = this.serverContext.getSocketEngine();
		socketEngine.addSimpleLineProtocolHandler(SLP_TARGET_CORE, this);
		socketEngine.addSimpleLineProtocolHandler(SLP_TARGET_CLPCSVCONVERTER, this);
		socketEngine.addSimpleLineProtocolHandler(SLP_TARGET_CVACSVCONVERTER, this);
	}

	@Override
	public ProtocolReturn protocolHandle(SocketAddress remoteAddress, User user, String target, String input) throws ProtocolException {
		// Matching is exact and case-sensitive; a null target would make the String switch throw a
		// NullPointerException instead of reaching default.
		switch(target){
			case SLP_TARGET_CORE : return this.startCoreProtocol(input);
			case SLP_TARGET_CVACSVCONVERTER : return this.startCVACSVConverter(input);
			case SLP_TARGET_CLPCSVCONVERTER: return this.startCLPCSVConverter(input);
			default : return ProtocolReturn.ErrorReturn("Unbekannts Ziel " + target);
		}
	}

	/**
	 * Compares canonical paths, in which . and .. segments are resolved, and tests against a
	 * prefix ending in the separator, so /tmp/dms2/x is not taken as inside /tmp/dms. The
	 * directory itself does not count as inside it. Any IOException while resolving yields false,
	 * which every caller treats as a rejection.
	 */
	private static boolean isInside(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private ProtocolReturn startCoreProtocol(String input) {
		// Only the literal command doWeeklyCleanup, in any letter case, is accepted; a null input
		// yields false here and falls through to the error.
		if("doWeeklyCleanup".equalsIgnoreCase(input)){
			this.serverContext.getCleanupContext().startWeeklyCleanup();
			return ProtocolReturn.OkReturn;
		}
		return ProtocolReturn.ErrorReturn("Unbekannter Befehl");
	}


    private ProtocolReturn startCLPCSVConverter(String input) {

        // Input is a parameter line; style selects the vendor layout and infile names a file
        // relative to the DMS temp directory.
        ParameterList params = Utils.parseParameter(input);

        if (!params.notEmpty("style", "infile"))
            return ProtocolReturn.ErrorReturn("Parameter unvollständig");

        final String style = params.getParameterValue("style");
        final String infile = params.getParameterValue("infile");

        logger.debug("[CLPCSVConverter] Starte JLR CLP-Converter. Style:" + style + ", Infile:" + infile);

        final File csvInput = new File(this.serverContext.getDmsEngine().getDmsTmpPath(), infile);

        // Only jaguar and landrover are converted, and they differ only in how column 0 is
        // written; any other style reaches the else branch and returns an error.
        if ("jaguar".equals(style) || "landrover".equals(style)) {
    
        // The suffix check ignores case, so data.CSV passes. It also guarantees that the last
        // three characters are the extension replaced below. Validation failures return before the
        // try block, so no file is deleted.
        if (!infile.toLowerCase().endsWith(".csv")) {
            logger.error("[CLPCSVConverter] Eingabedatei muss eine CSV-Datei sein");
            return ProtocolReturn.ErrorReturn("-ERR Eingabedatei muss eine CSV-Datei sein");
        }

        if (!isInside(new File(this.serverContext.getDmsEngine().getDmsTmpPath(), "."), csvInput)) {
            logger.error("[CLPCSVConverter] Eingabedatei " + infile + " liegt außerhalb des Temp-Verzeichnisses");
            return ProtocolReturn.ErrorReturn("-ERR Eingabedatei " + infile + " liegt außerhalb des Temp-Verzeichnisses");
        }

        if (!csvInput.canRead() || !csvInput.isFile()) {
            logger.error("[CLPCSVConverter] Eingabedatei " + csvInput.getAbsolutePath() + " nicht lesbar oder keine Datei");
            return ProtocolReturn.ErrorReturn("-ERR Eingabedatei " + csvInput.getAbsolutePath() + " nicht lesbar oder keine Datei");
        }

        // Dateiendung csv durch xls ersetzen
        String outName = infile;
        // Drops the last three characters (csv in any case) and appends xls, e.g. report.CSV
        // becomes report.xls; subdirectory parts of infile are kept.
        outName = infile.substring(0, infile.length() - 3) + "xls";

        // If the directory cannot be created, opening the output stream below throws an
        // IOException that the catch turns into an error return.
        final File outPath = new File(this.serverContext.getDmsEngine().getDmsDatenPath(), "jlr");
        if (!outPath.exists()) {
            outPath.mkdirs();
        }

        final File xlsOutput = new File(outPath, outName);

        // Because outName keeps any subdirectory parts of infile, this confirms the output still
        // resolves under the jlr directory.
        if (!isInside(outPath, xlsOutput)) {
            logger.error("[CLPCSVConverter] Ausgabedatei " + outName + " liegt außerhalb des Zielverzeichnisses");
            return ProtocolReturn.ErrorReturn("-ERR Ausgabedatei " + outName + " liegt außerhalb des Zielverzeichnisses");
        }

        HSSFWorkbook wb = null;
        BufferedReader csvReader = null;
        FileOutputStream fileOut = null;

        boolean success = false;
        try {
            // Rows are written into the named sheet of the bundled template, starting at row 1, so
            // the template's row 0 stays as the header.
            wb = new HSSFWorkbook(Utils.getResourceAsStream("/res/templates/jlr/clp/template.xls"));

            // Tabellenblatt der Vorlage über den Namen ermitteln
            final HSSFSheet sheet = wb.getSheet("CLP - Servicedatenmeldung");

            // Both styles are created once per conversion and shared by all cells they apply to;
            // numberStyle uses the built-in integer format "0".
            final HSSFCellStyle rightAlignedStyle = wb.createCellStyle();
            rightAlignedStyle.setAlignment(HorizontalAlignment.RIGHT);
            final HSSFCellStyle numberStyle = wb.createCellStyle();
            numberStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("0"));

            // Decodes the CSV as ISO-8859-1. The first readLine discards the header; for a file
            // with no data lines the loop never runs and the template is written with no data
            // rows.
            csvReader = new BufferedReader(new InputStreamReader(new FileInputStream(csvInput), "ISO8859-1"));

            // erste Zeile (Kopfzeile) überspringen
            String line = csvReader.readLine();
            // Inside the loop, rowIndex - 1 is the sheet row just created, which equals the
            // zero-based CSV line number shown in the log messages.
            int rowIndex = 1;
            while ((line = csvReader.readLine()) != null) {

                final HSSFRow row = sheet.createRow(rowIndex++);

                // split drops trailing empty fields, so a;b;; yields two columns. The loop still
                // writes exactly 23 cells, padding missing ones with an empty string, and fields
                // beyond index 22 are ignored.
                final String[] cols = line.split(";");
                for (int i = 0; i < 23; i++) {
                    String value = i < cols.length ? cols[i] : "";
                    final HSSFCell cell = row.createCell(i);

                    if (i == 0) {
						// landrover keeps column 0 as right-aligned text, which preserves leading
						// zeros; jaguar stores it as a number.
						if("landrover".equals(style)){
                        // Value rechtsbündig setzen
	                        cell.setCellStyle(rightAlignedStyle);
	                        // Wert als Text übernehmen, nicht in eine Zahl umwandeln
	                        cell.setCellValue(value);
						} else { // jaguar
                        // Double formatieren
	                        cell.setCellStyle(numberStyle);

	                        try {
	                            // A value that does not parse, including an empty string, is
	                            // logged and stored as -1, so one bad field does not stop the
	                            // conversion.
	                            final Double d = Double.parseDouble(value);
	                            cell.setCellValue(d);
	                        } catch (NumberFormatException e) {
	                            logger.error("Die angegebene Zahl '" + value + "' (CSV Zeile " + (rowIndex -1) + ", Spalte " + i + ") konnte nicht als Double interpretiert werden: " + e.getLocalizedMessage());
	                            cell.setCellValue(-1d);
	                        }
						}
                    } else if (i == 11 || i == 12 || i == 13) {
                        // Telefonnummern bereinigen
                        if (value.startsWith("+")) {
                            // Columns 11 to 13 hold phone numbers: a leading + becomes 00, then
                            // every non-digit is removed, e.g. +49 (171) 123-45 becomes 0049 (171)
                            // 123-45 and then 004917112345.
                            value = "00" + value.substring(1);
                        }
                        value = value.replaceAll("[^\\d]", "");
                        cell.setCellValue(value);
                    } else if (i == 1 || i == 20 || i == 21 || i == 22) {
                        // Double formatieren
                        cell.setCellStyle(numberStyle);

                        // Columns 1 and 20 to 22 follow the same rule as jaguar column 0: numeric
                        // format, and -1 when parsing fails.
                        try {
                            final Double d = Double.parseDouble(value);
                            cell.setCellValue(d);
                        } catch (NumberFormatException e) {
                            logger.error("Die angegebene Zahl '" + value + "' (CSV Zeile " + (rowIndex -1) + ", Spalte " + i + ") konnte nicht als Double interpretiert werden: " + e.getLocalizedMessage());
                            cell.setCellValue(-1d);
                        }
                    } else {
                        cell.setCellValue(value);
                    }

                }
            }

            // If writing throws, success stays false and the finally block deletes the partly
            // written output.
            fileOut = new FileOutputStream(xlsOutput);
            wb.write(fileOut);

            logger.info("[CLPCSVConverter] Konvertierung erfolgreich nach " + xlsOutput.getAbsolutePath() + " abgeschlossen");

            success = true;
            return ProtocolReturn.OkReturn;
        } catch (IOException e) {
            logger.error("[CLPCSVCONVERTER] Fehler während der CSV-Konvertierung", e);
            return ProtocolReturn.ErrorReturn("-ERR " + e.getLocalizedMessage());
        } finally {
            // Each resource is closed on its own and close errors are ignored, so one failing
            // close does not keep the others open.
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    // ignorieren
                }
            }
            if (csvReader != null) {
                try {
                    csvReader.close();
                } catch (IOException e) {
                    // ignorieren
                }
            }
            if (wb != null) {
                try {
                    wb.close();
                } catch (IOException e) {
                    // ignorieren
                }
            }

            // Aufräumen
            if (!success) {
                xlsOutput.delete();
            } else {
                if (!this.serverContext.getServerProperties().isDebugging()) {
                    csvInput.delete();
                }
            }
        }
        } else {
                    // An unknown style is rejected before any path checks or file access.
                    logger.error("[CLPCSVConverter] Unbekannter Style: " + style);
                    return ProtocolReturn.ErrorReturn("-ERR Unbekannter Style: " + style);
                }
        
    }

	/**
	 * Validates like the CLP converter but takes no style, writes into the nissan subdirectory and
	 * builds a new empty workbook instead of loading a template.
	 */
	private ProtocolReturn startCVACSVConverter(String input) {
		ParameterList params = Utils.parseParameter(input);

		if (!params.notEmpty("infile"))
			return ProtocolReturn.ErrorReturn("-ERR Parameter unvollständig");

		final String infile = params.getParameterValue("infile");

		logger.debug("[CVACSVConverter] Starte Nissan CVA-Converter. Infile:" + infile);

		final File csvInput = new File(this.serverContext.getDmsEngine().getDmsTmpPath(), infile);

		if (!infile.toLowerCase().endsWith(".csv")) {
			logger.error("[CVACSVConverter] Eingabedatei muss eine CSV-Datei sein");
			return ProtocolReturn.ErrorReturn("-ERR Eingabedatei muss eine CSV-Datei sein");
		}

		if (!isInside(new File(this.serverContext.getDmsEngine().getDmsTmpPath(), "."), csvInput)) {
			logger.error("[CVACSVConverter] Eingabedatei " + infile + " liegt außerhalb des Temp-Verzeichnisses");
			return ProtocolReturn.ErrorReturn("-ERR Eingabedatei " + infile + " liegt außerhalb des Temp-Verzeichnisses");
		}

		if (!csvInput.canRead() || !csvInput.isFile()) {
			logger.error("[CVACSVConverter] Eingabedatei " + csvInput.getAbsolutePath() + " nicht lesbar oder keine Datei");
			return ProtocolReturn.ErrorReturn("-ERR Eingabedatei " + csvInput.getAbsolutePath() + " nicht lesbar oder keine Datei");
		}

		// Dateiendung csv durch xls ersetzen
		String outName = infile;
		outName = infile.substring(0, infile.length() - 3) + "xls";

		final File outPath = new File(this.serverContext.getDmsEngine().getDmsDatenPath(), "nissan");
		if (!outPath.exists()) {
			outPath.mkdirs();
		}

		final File xlsOutput = new File(outPath, outName);

		if (!isInside(outPath, xlsOutput)) {
			logger.error("[CVACSVConverter] Ausgabedatei " + outName + " liegt außerhalb des Zielverzeichnisses");
			return ProtocolReturn.ErrorReturn("-ERR Ausgabedatei " + outName + " liegt außerhalb des Zielverzeichnisses");
		}

		HSSFWorkbook wb = null;
		BufferedReader csvReader = null;
		FileOutputStream fileOut = null;

		boolean success = false;
		try {
			// A fresh workbook with one default sheet; no header row is written.
			wb = new HSSFWorkbook();

			final HSSFSheet sheet = wb.createSheet();

			csvReader = new BufferedReader(new InputStreamReader(new FileInputStream(csvInput), "ISO8859-1"));

			// erste Zeile (Kopfzeile) überspringen
			String line = csvReader.readLine();
			// Data starts at sheet row 2, so the first two rows of the sheet stay empty.
			int rowIndex = 2;
			HSSFRow row = null;
			String col = null;
			//Telefonnummer-Helfer
			PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

			while ((line = csvReader.readLine()) != null) {

				row = sheet.createRow(rowIndex++);

				final String[] cols = line.split(";");
				// Creates only as many cells as the line has fields after split drops trailing
				// empties, and every cell is stored as text.
				for (int i = 0; i < cols.length; i++) {
                    if(i == 14 || i == 15 || i == 16){
    
                        //phone
                        col = "";
                        // Columns 14 to 16 keep only digits and +, then libphonenumber parses with
                        // DE as the default region and formats to E.164 without the leading +. For
                        // example, 0171 1234567 becomes 01711234567, then +491711234567, then
                        // 491711234567. Empty or unparseable input leaves the cell empty because
                        // col was reset above.
                        String dmsPhoneString = cols[i].replaceAll("[^0-9+]*", ""); 
                        if(!"".equals(dmsPhoneString)){
                            try{
                                Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(dmsPhoneString, "DE");
                                col = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                                if ( col.startsWith("+")) {
                                    //+ entfernen
                                    col = col.substring(1);
                                }
                            
                            } catch (NumberParseException e) {
                                System.err.println("Die folgende Telefonnummer konnte nicht gelesen werden: " + dmsPhoneString);
                             
                            }
                        }
                        
    
                    } else{
                        //keine Telefonnummer
                        col = cols[i];
                    }
                    
                    HSSFCell cell = row.createCell(i);
                    cell.setCellValue(col);
                        
                }
				
			}

			// An IOException while writing skips the remaining steps; success stays false and the
			// finally block removes the output.
			fileOut = new FileOutputStream(xlsOutput);
			wb.write(fileOut);
			fileOut.close();

			if (!this.serverContext.getServerProperties().isDebugging()) {
				csvInput.delete();
			}

			logger.info("[CVACSVConverter] Konvertierung erfolgreich nach " + xlsOutput.getAbsolutePath() + " abgeschlossen");

			success = true;
			return ProtocolReturn.OkReturn;
		} catch (IOException e) {
			logger.error("[CVACSVCONVERTER] Fehler während der CSV-Konvertierung", e);
			return ProtocolReturn.ErrorReturn("-ERR " + e.getLocalizedMessage());
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					// ignorieren
				}
			}
			if (csvReader != null) {
				try {
					csvReader.close();
				} catch (IOException e) {
					// ignorieren
				}
			}
			if (wb != null) {
				try {
					wb.close();
				} catch (IOException e) {
					// ignorieren
				}
			}

			// Aufräumen
			if (!success) {
				xlsOutput.delete();
			} else {
				if (!this.serverContext.getServerProperties().isDebugging()) {
					csvInput.delete();
				}
			}
		}

	}
}
