package de.pridanex.core.service.manufacturer.ford.xfi.cu;

import de.pridanex.core.service.manufacturer.ford.xfi.AbstractDataSet;
import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.XFIException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSCustomer;
import de.pridanex.core.utils.Utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean zur Aufnahme eines Kundendatensatzes mit Kundendaten und VIN.<br>
 * Jedes {@link DMSDataSet}-Objekt beinhaltet einen Endkunden (eine Endkunden-Adresse).
 */
public class DMSDataSet extends AbstractDataSet {

	// --------------------------
	// Subbeans
	// --------------------------
	public static enum VINRelationship {
		/**
		 * This is the customer's role toward the VIN. Each OWNER or DRIVER line in a record yields
		 * its own DMSDataSet with the matching value.
		 */
		DRIVER,
		OWNER
	}

	// --------------------------
	// Felder
	// --------------------------

	private VINRelationship vinRelationship;
	private DMSCustomer customer;
	private String vin;
	private boolean history;


	// --------------------------
	// Konstruktor / Datensatz-Interpreter
	// --------------------------

	/**
	 * Liest die übergebene Datei komplett ein und erzeugt für jeden OWNER- bzw. DRIVER-Eintrag
	 * ein {@link DMSDataSet}-Objekt.
	 *  
	 * @param dataFile die einzulesende Datei
	 * @return List der gelesenen Einträge als {@link DMSDataSet}-Objekte
	 * @throws XFIException falls Interpretationsfehler auftreten
	 */
	public static List<DMSDataSet> loadDataSet(final Path dataFile) throws XFIException {
		// Any error aborts the whole load, and no partial list is returned.
		List<DMSDataSet> data = new ArrayList<>();
		String headerLine = null;

		// ISO-8859-1 maps every byte to exactly one character, so decoding never fails on
		// unexpected bytes.
		try (BufferedReader reader = Files.newBufferedReader(dataFile, Charset.forName("ISO8859-1"))) {
			// HEADER
			headerLine = reader.readLine();
			// startsWith guarantees at least ten characters, so taking the last character for the
			// history flag cannot fail. Only an uppercase "J" marks history there, unlike the
			// case-insensitive check in DMSHeader.
			if (headerLine == null || !headerLine.startsWith("HEADERCUST")) {
				throw new XFIException("Fehler Datensatz: Erste Satzart beginnt nicht mit 'HEADERCUST'");
			}

			// HISTORY-Kennzeichen steht am Ende der HEADER-Zeile
			boolean history = "J".equals(headerLine.substring(headerLine.length()-1));

			// Pro Datensatz erwarten wir mindestens (OWNER, DRIVER oder OWNER und DRIVER) und VIN
			// Wir lesen zuerst alle 3 Zeilen in Strings ein. Ungebrauchte Datenzeilen stehen nachher auf 'null'
			String line = null;
			// Counts records of two or three lines, not file lines. The error messages report this
			// record number.
			int dataCount = 0;
			// Accepted record shapes are OWNER+VIN, DRIVER+VIN, OWNER+DRIVER+VIN and
			// DRIVER+OWNER+VIN. The same role twice in one record is rejected.
			while ((line = reader.readLine()) != null) {
				dataCount++;
				
				String ownerLine = null;
				String driverLine = null;
				String vinLine = null;

				DMSDataSet owner = null;
				DMSDataSet driver = null;
				
				// Erste Zeile kann OWNER oder DRIVER sein. Wir ermitteln die SatzArt und speichern den StringZeile je nach Satzart (OWNER, DRIVER)
				String satzart = getSatzart(line);
				if ("OWNER".equals(satzart)) {
					ownerLine = line;
				} else if ("DRIVER".equals(satzart)) {
					driverLine = line;
				} else {
					throw new XFIException("Fehler im " + dataCount + ". Datensatz: Es muss mindestens ein OWNER oder DRIVER kommen");
				}

				// Zweite Zeile muss OWNER, DRIVER oder VIN sein. Wir ermitteln die SatzArt und speichern den StringZeile je nach Satzart (OWNER, DRIVER, VIN)
				line = reader.readLine();
				satzart = getSatzart(line);
				if ("OWNER".equals(satzart)) {
					// OWNER darf nur in einer der beiden Zeilen (1. oder 2.) kommen
					if (ownerLine != null) {
						throw new XFIException("Fehler im " + dataCount + ". Datensatz: Der OWNER wurde im vorherigen Datensatz bereits gemeldet");
					}
					ownerLine = line;
				} else if ("DRIVER".equals(satzart)) {
					// DRIVER darf nur in einer der beiden Zeilen (1. oder 2.) kommen
					if (driverLine != null) {
						throw new XFIException("Fehler im " + dataCount + ". Datensatz: Der DRIVER wurde im vorherigen Datensatz bereits gemeldet");
					}
					driverLine = line;
				} else if ("VIN".equals(satzart)) {
					vinLine = line;
				} else {
					throw new XFIException("Fehler im " + dataCount + ". Datensatz: Unbekannte Satzart: " + satzart);
				}

				// Wir brauchen die Daten der 3. Zeile (die VIN). Wenn diese noch nicht da ist dann lesen wir diese ein
				if (vinLine == null) {
					// 3. Zeile MUSS die VIN sein
					line = reader.readLine();
					satzart = getSatzart(line);
					if ("VIN".equals(satzart)) {
						vinLine = line;
					} else {
						throw new XFIException("Fehler im " + dataCount + ". Datensatz: Die dritte Datenzeile enthielt nicht die Satzart VIN. Es kam die Satzart: " + satzart);
					}
				}

				// VIN ermitteln
				final String vin = vinLine.substring(4);
				
				// VIN-Format prüfen
				if (!Utils.checkVinFormat(vin)) {
					// Everything after the first four characters of the VIN line is taken as the
					// VIN and checked here.
					throw new XFIException("Fehler im " + dataCount + ". Datensatz: Das Format der VIN '" + vin + "' ist ungültig ");
				}
				
				// Jeweils ein Objekt für OWNER bzw. DRIVER erzeugen
				if(ownerLine != null) {
					try {
						owner = new DMSDataSet(history, VINRelationship.OWNER, DMSCustomer.parse(ownerLine), vin);
						data.add(owner);
					} catch (DMSFormatException e) {
						throw new XFIException("Fehler im " + dataCount + ". Datensatz: Fehler beim Interpretieren der Daten für 'OWNER'", e);
					}
				}
				if(driverLine != null) {
					try {
						driver = new DMSDataSet(history, VINRelationship.DRIVER, DMSCustomer.parse(driverLine), vin);
						data.add(driver);
					} catch (DMSFormatException e) {
						throw new XFIException("Fehler im " + dataCount + ". Datensatz: Fehler beim Interpretieren der Daten für 'DRIVER'", e);
					}
				}

			}

		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException and FileNotFoundException are IOException subclasses
			// and get the same message as any other read error.
			throw new XFIException("Fehler beim Einlesen der DMS-Daten", e);
		} catch (FileNotFoundException e) {
			throw new XFIException("Fehler beim Einlesen der DMS-Daten", e);
		} catch (IOException e) {
			throw new XFIException("Fehler beim Einlesen der DMS-Daten", e);
		}

		return data;
	}
	
	/**
	 * Privater Konstruktor
	 */
	private DMSDataSet(final boolean history, final VINRelationship vinRelationship, final DMSCustomer customer, final String vin) {
		// Only loadDataSet creates instances, one per role line, with the record's VIN and the
		// file-wide history flag.
		this.vinRelationship = vinRelationship;
		this.customer = customer;
		this.vin = vin;
		this.history = history;
	}


	// --------------------------
	// Getter
	// --------------------------	
	public VINRelationship getVinRelationship() {
		return vinRelationship;
	}
	public DMSCustomer getCustomer() {
		return customer;
	}
	public String getVin() {
		return vin;
	}
	public boolean isHistory() {
		return history;
	}

}
