package de.pridanex.core.service.manufacturer.ford.xfi.uvs;

import de.pridanex.core.service.manufacturer.ford.xfi.AbstractDataSet;
import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.XFIException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSCustomer;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSVehicleSold;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.uvs.DMSHeader;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Ford Daten-Zusammenfassung eines Gebrauchtwagenverkaufs.
 */
public class DMSDataSet extends AbstractDataSet {

	/**
	 * Lädt die DMS-Daten der Gebrauchtwagenverkäufe (ISO-8859-1). Jeder Verkauf besteht aus genau
	 * drei aufeinander folgenden Zeilen:
	 *
	 * <pre>
	 *  +-------------+------------------+----------------------------------------+
	 *  | Satzart     | Mehrfachangaben  | Inhalt                                 |
	 *  +-------------+------------------+----------------------------------------+
	 *  | HEADERSALES | Pflicht einmal   | Verkaufskopf (C61HESA, {@link DMSHeader}) |
	 *  |   BUYER     | Pflicht einmal   | Käufer ({@link DMSCustomer})            |
	 *  |   VEHICLESOLD | Pflicht einmal | Fahrzeug ({@link DMSVehicleSold})       |
	 *  +-------------+------------------+----------------------------------------+
	 * </pre>
	 *
	 * Leere Zeilen werden übersprungen.
	 *
	 * @throws XFIException bei Lese- oder Formatfehlern
	 */
	public static List<DMSDataSet> loadDataSet(Path dataFile) throws XFIException {
		List<DMSDataSet> datas = new ArrayList<>();
		try (BufferedReader reader = Files.newBufferedReader(dataFile, Charset.forName("ISO8859-1"))) {
			String line;
			int dataCount = 0;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty()) {
					continue;
				}
				dataCount++;
				DMSDataSet data = new DMSDataSet();
				try {
					data.sales = DMSHeader.parse(line, "HEADERSALES");
					data.buyer = DMSCustomer.parse(reader.readLine(), "BUYER");
					data.vehicle = DMSVehicleSold.parse(reader.readLine(), "VEHICLESOLD");
				} catch (DMSFormatException | NullPointerException e) {
					throw new XFIException("Fehler im " + dataCount + ". Datensatz: " + e.getLocalizedMessage(), e);
				}
				datas.add(data);
			}
		} catch (IOException e) {
			throw new XFIException("Fehler beim Einlesen der DMS-Daten", e);
		}
		return datas;
	}

	private DMSHeader sales;
	private DMSCustomer buyer;
	private DMSVehicleSold vehicle;

	private DMSDataSet() {
	}

	public DMSHeader getSales() {
		return sales;
	}

	public DMSCustomer getBuyer() {
		return buyer;
	}

	public DMSVehicleSold getVehicle() {
		return vehicle;
	}
}
