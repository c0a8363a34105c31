/*
 * Shared single instance that reports whether the PDF24 printer is usable. getPdf24Version runs
 * "reg query" only when Utils.getOS() returns 2 and parses the Version value from its output.
 * Printer readiness is decided from Java's print service lookup alone, independent of the registry
 * check.
 */
package de.pridanex.core.microservices;

import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.ExecutionResult;
import de.fernausoft.commons.Version;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintServiceLookup;

import org.apache.log4j.Logger;

/**
 * Druckdienst über den PDF-Drucker PDF24 (nur unter Windows installiert).
 */
public class PrintService {
	private static Logger logger = Logger.getLogger(PrintService.class);

	private static final String PRINTER_NAME = "PDF24";

	private static final PrintService instance = new PrintService();

	public static PrintService getInstance() {
		return instance;
	}

	/**
	 * @return Version der PDF24-Installation laut Registry oder null, wenn PDF24 nicht installiert ist
	 */
	public Version getPdf24Version() {
		if (Utils.getOS() != 2)
			return null;
		try {
			// Any failure, whether the process, an interruption or a runtime error, ends in the
			// catch below and yields null with only a debug log entry.
			ExecutionResult result = Utils.executeCommand(null, null, 10000, "reg", "query", "HKLM\\SOFTWARE\\PDF24", "/v", "Version");
			// For an output line like "Version    REG_SZ    11.2.0", group 1 is "11.2.0". A
			// non-zero exit code gives null even if the pattern matches.
			Matcher m = Pattern.compile("Version\\s+REG_SZ\\s+(\\S+)").matcher(result.getOutputString());
			return result.getExitCode() == 0 && m.find() ? Version.parseString(m.group(1)) : null;
		} catch (IOException | InterruptedException | RuntimeException e) {
			logger.debug("Die Version von PDF24 konnte nicht ermittelt werden: " + e.getLocalizedMessage());
			return null;
		}
	}

	public boolean isPrinterReady() {
		// Ready means exactly that getPrinterNotReadyReason found a matching printer.
		return getPrinterNotReadyReason() == null;
	}

	/**
	 * @return Grund, warum der Drucker nicht bereit ist, oder null
	 */
	public String getPrinterNotReadyReason() {
		// A substring match, so any installed printer whose name contains PDF24 counts, and the
		// first one found ends the search.
		for (javax.print.PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
			if (service.getName().contains(PRINTER_NAME))
				return null;
		}
		return "Der Drucker " + PRINTER_NAME + " ist nicht installiert";
	}
}
