package de.pridanex.core.service.manufacturer.ford.xfi.otc;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.XFIException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSCustomer;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.otc.DMSHeader;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.otc.DMSPart;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.otc.DMSSoldBy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ford Daten-zusammenfassung eines Auftrages
 */
public class DMSDataSet {

    /**
     * Laedt DMS-Daten einer Bestellung
     * Es existieren pro Auftrag genau eine Zeile mit 'HEADERPART', als
     * direkt darauf folgende Zeilen 'SOLDTO', 'SHIPTO' und 'SOLDBY' sowie
     * mindestens eine anschliessende mit 'PARTOTC'.
     *
     * @param dataFile Datei mit den DMS-Daten
     * @return Liste von DMS-Datensaetzen
     * @throws XFIException bei Lese- oder Formatfehlern
     */
    public static List<DMSDataSet> loadDataSet(Path dataFile) throws XFIException {
        List<DMSDataSet> datas = new ArrayList<>();

        String nextDataset = null;

        try {
            // ISO-8859-1 maps every byte to a character, so decoding never fails because of byte
            // content. Only I/O failures come out of readLine.
            try (BufferedReader reader = Files.newBufferedReader(dataFile, Charset.forName("ISO8859-1"))) {

                // An empty file gives null here. The loop below rejects that as a missing
                // 'HEADERPART' rather than returning an empty list.
                nextDataset = reader.readLine();

                // Mit dem naechst gelesenen Datensatz weiter machen
                while (true) {
                    // Every pass must start on a header line. Any other line left over from the
                    // previous order ends the whole load with an exception. Record types are
                    // matched by prefix only.
                    if (nextDataset != null && nextDataset.startsWith("HEADERPART")) {
                        String headerLine = nextDataset;
                        String soldToLine = null;
                        String shipToLine = null;
                        String soldByLine = null;
                        List<String> partLines = new ArrayList<>();

                        DMSDataSet data = new DMSDataSet();


                        /*
                         * Aufbau der Datensaezte
                         *  +------------------+--------------------+------------------------------------------------------------------+
                         *  |    Satzart       |   Mehrfachangaben  |                           Hinweis                                |
                         *  +------------------+--------------------+------------------------------------------------------------------+
                         *  |HEADERPART        | Nur einmal         | Je Bestellung nur ein Header                                     |
                         *  |   SOLDTO         | Pflicht einmal     | Satzart darf nicht ohne HEADER angegeben werden                  |
                         *  |   SHIPTO         | Pflicht einmal     | Satzart darf nicht ohne HEADER angegeben werden                  |
                         *  |   SOLDBY         | Pflicht einmal     | Satzart darf nicht ohne HEADER angegeben werden                  |
                         *  |   PARTOTC        | Mehrere (1-n Mal)  | Satzart darf nicht ohne HEADER angegeben werden                  |
                         *  +------------------+--------------------+------------------------------------------------------------------+
                         */
                        // Lies SOLDTO Zeile
                        soldToLine = reader.readLine();
                        // The three customer lines must follow the header directly and in this
                        // fixed order. End of file or another record type here aborts the whole
                        // file, not only this order.
                        if (soldToLine == null || !soldToLine.startsWith("SOLDTO")) {
                            throw new XFIException("Fehler im Datensatz: Zweite Satzart beginnt nicht mit 'SOLDTO'");
                        }
                        // Lies SHIPTO Zeile
                        shipToLine = reader.readLine();
                        if (shipToLine == null || !shipToLine.startsWith("SHIPTO")) {
                            throw new XFIException("Fehler im Datensatz: Dritte Satzart beginnt nicht mit 'SHIPTO'");
                        }
                        // Lies SOLDBY Zeile
                        soldByLine = reader.readLine();
                        if (soldByLine == null || !soldByLine.startsWith("SOLDBY")) {
                            throw new XFIException("Fehler im Datensatz: Vierte Satzart beginnt nicht mit 'SOLDBY'");
                        }

                        // Lies so lange weiter bis keine PARTOTC mehr kommt
                        String line = null;
                        // Iteriere weiter ueber die PARTOTC Sätze bis kein PARTOTC mehr auftaucht
                        while ((line = reader.readLine()) != null && line.startsWith("PARTOTC")) {
                            partLines.add(line);
                        }
                        // The first line that is not PARTOTC is kept as the start of the next
                        // order, so it is not lost. Null here marks the end of the file.
                        nextDataset = line;

                        // All lines of an order are collected before any of them is parsed, so
                        // structural errors are reported ahead of field format errors.
                        if (partLines.size() == 0) {
                            // Wenn es keinen Part des Headers angegeben hat --> Fehler im Datenaufbau
                            throw new XFIException("Fehler im Datenaufbau: Es gab keine Zeilen mit 'PARTOTC'");
                        }

                        // Header übernehmen
                        try {
                            data.header = DMSHeader.parse(headerLine);
                        } catch (DMSFormatException e) {
                            throw new XFIException("Fehler im Datenaufbau: Fehler beim Interpretieren der Daten für 'HEADERPART'", e);
                        }
                        // Bestellinformationen des SoldTo-Kunden übernehmen
                        try {
                            data.soldTo = DMSCustomer.parse(soldToLine);
                        } catch (DMSFormatException e) {
                            throw new XFIException("Fehler im Datenaufbau: Fehler beim Interpretieren der Daten für 'SOLDTO'", e);
                        }
                        // Bestellinformationen des ShipTo-Kunden übernehmen
                        try {
                            data.shipTo = DMSCustomer.parse(shipToLine);
                        } catch (DMSFormatException e) {
                            throw new XFIException("Fehler im Datenaufbau: Fehler beim Interpretieren der Daten für 'SHIPTO'", e);
                        }
                        // Verkaufsinformationen des Verkäufers uebernehmen
                        try {
                            data.soldBy = DMSSoldBy.parse(soldByLine);
                        } catch (DMSFormatException e) {
                            throw new XFIException("Fehler im Datenaufbau: Fehler beim Interpretieren der Daten für 'SOLDBY'", e);
                        }

                        for (int i = 0; i < partLines.size(); i++) {
                            String partLine = partLines.get(i);
                            try {
                                data.parts.add(DMSPart.parse(partLine));
                            } catch (DMSFormatException e) {
                                // i + 1 is the 1-based position among this order's PARTOTC lines,
                                // e.g. the third part line is reported as "3.".
                                throw new XFIException("Fehler im " + (i + 1) + ". Parts-Datensatz: Fehler beim Interpretieren der Daten",
                                        e);
                            }
                        }

                        // An order is added only after every one of its lines has parsed. Any
                        // error throws, so the caller never receives a partial list.
                        datas.add(data);
                    } else {
                        throw new XFIException("Fehler Datensatz: Erste Satzart beginnt nicht mit 'HEADERPART'");
                    }

                    // The loop ends only here or by an exception.
                    if (nextDataset == null) {
                        break;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // All read failures are wrapped with the same message, and the cause keeps the detail.
            throw new XFIException("Fehler beim Einlesen der DMS-Daten", e);
        } catch (FileNotFoundException e) {
            throw new XFIException("Fehler beim Einlesen der DMS-Daten", e);
        } catch (IOException e) {
            throw new XFIException("Fehler beim Einlesen der DMS-Daten", e);
        }

        return datas;
    }


    // -- Member -----------------------------------------------------------------------------------------------------

    private DMSHeader header;
    private DMSCustomer soldTo;
    private DMSCustomer shipTo;
    private DMSSoldBy soldBy;
    private List<DMSPart> parts = new ArrayList<>();


    public DMSHeader getHeader() {
        return header;
    }

    public DMSCustomer getSoldTo() {
        return soldTo;
    }

    public DMSCustomer getShipTo() {
        return shipTo;
    }

    public DMSSoldBy getSoldBy() {
        return soldBy;
    }

    public List<DMSPart> getParts() {
        // Callers get a read-only view. The list is filled only while loading.
        return Collections.unmodifiableList(parts);
    }
}
