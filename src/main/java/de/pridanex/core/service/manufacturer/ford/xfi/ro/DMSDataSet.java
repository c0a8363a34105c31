package de.pridanex.core.service.manufacturer.ford.xfi.ro;

import de.pridanex.core.service.manufacturer.ford.xfi.AbstractDataSet;
import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.XFIException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSCustomer;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.AbstractDMSOrderPosition;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderHeader;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderJob;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderPositionLabor;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderPositionPart;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderPositionSublet;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderPrice;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderService;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderStatus;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderTax;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderVehicle;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.javatuples.Pair;

/**
 * Ford Daten-zusammenfassung eines Auftrages
 */
public class DMSDataSet extends AbstractDataSet {

    /**
     * A record type of word characters, then two fields of exactly two digits each, then a third
     * '|' and any rest. For example, "LABOR|03|01|x" gives job 3, sequence 1, while "LABOR|03|01"
     * fails because the third '|' is required. Both numbers therefore lie in 0..99.
     */
    private final static Pattern SequenceNRsPattern = Pattern.compile("\\w+\\|(\\d{2})\\|(\\d{2})\\|.*");

    /**
     * Laedt DMS-Daten eines Service-Auftrages (Internes Begriff RO = Repair Order bzw. Service Delivery)
     * Es existieren pro RO genau eine Zeile 'HEADERORDER', auf die buendig je eine Zeile
     * 'OWNER', 'SERVICE', 'VEHICLE', 'PRICE', 'TAX' und 'STATUS' folgt.
     * Alle weiteren Zeilen sind eine 'SEQUENCE' (Job) und müssen mittels entpsrechender Job-Nummer zusammengehört werden
     * Ein Job kann unterschiedliche Positionen haben, die entsprechende Satzart besitzen:
     * LABOR (Arbeitspositon), PARTRO (Ersatzteilposition), SUBLET (Fremdwerkposition).
     * Daher hat eine Satzart die Form [LABOR|PARTRO|SUBLET] und die Zeilen der einzelnen Position sind buendig
     * aufeinander und beginnen mit der jeweiligen Satzart-Bezeichnung.
     * Eine LABOR kann innerhalb eines Jobs nur einmal vorkommen.
     * Eine SUBLET setzt ein LABOR im selben Job voraus.
     *
     *
     * @param dataFile Datei mit den DMS-Daten
     * @return Liste von DMS-Datensaetzen
     * @throws XFIException bei Lese- oder Formatfehlern
     */
    public static List<DMSDataSet> loadDataSet(Path dataFile) throws XFIException {
        List<DMSDataSet> datas = new ArrayList<>();

        String nextDataset = null;

        try {
            // ISO-8859-1 maps every byte to a character, so only I/O failures come out of
            // readLine.
            try (BufferedReader reader = Files.newBufferedReader(dataFile, Charset.forName("ISO8859-1"))) {

                // An empty file gives null here and is rejected below as a missing 'HEADERORDER'.
                nextDataset = reader.readLine();

                // Mit dem naechst gelesenen Datensatz weiter machen
                while (true) {
                    // Every pass must start on a header line, matched by prefix.
                    if (nextDataset != null && nextDataset.startsWith("HEADERORDER")) {
                        DMSDataSet data = new DMSDataSet();


                        /*
                         * Aufbau der Datensaezte
                         *  +-------------------------+--------------------+------------------------------------------------------------------+
                         *  |    Satzart              |   Mehrfachangaben  |                           Hinweis                                |
                         *  +-------------------------+--------------------+------------------------------------------------------------------+
                         *  |HEADERORDER              | Nur einmal         | Je Bestellung nur ein Header                                     |
                         *  |   OWNER                 | Pflicht einmal     | Satzart darf nicht ohne HEADER angegeben werden                  |
                         *  |   SERVICE               | Pflicht einmal     | Satzart darf nicht ohne HEADER angegeben werden                  |
                         *  |   VEHICLE               | Pflicht einmal     | Satzart darf nicht ohne HEADER angegeben werden                  |
                         *  |   PRICE                 | Pflicht einmal     | Satzart darf nicht ohne HEADER angegeben werden                  |
                         *  |   TAX                   | Pflicht einmal     | Satzart darf nicht ohne HEADER angegeben werden                  |
                         *  |   STATUS                | Pflicht einmal     | Satzart darf nicht ohne HEADER angegeben werden                  |
                         *  |   JOB                   | Mehrere (0-n Mal)  | Satzart darf nicht ohne HEADER angegeben werden                  |
                         *  |     [LABOR,PARTRO,SUBLET] | Mehrere (0-n Mal) | Je Job hoechstens ein LABOR; SUBLET nur nach einem LABOR        |
                         *  +-------------------------+--------------------+------------------------------------------------------------------+
                         */
                        // Beginne mit dem Auslesen der einzelnen Datensaetze
                        {
                            // 1. Dataset ist Header
                            DMSOrderHeader dmsHeader = DMSOrderHeader.parse(nextDataset, "HEADERORDER");
                            // Each of the next six records is read with a single readLine and
                            // handed to its parser together with the expected record type, in the
                            // order OWNER, SERVICE, VEHICLE, PRICE, TAX, STATUS. No line is
                            // skipped or peeked, so reordering these blocks changes which parser
                            // sees which line.
                            data.dmsHeader = dmsHeader;
                        }
                        {
                            // 2. Dataset ist der Kunde
                            DMSCustomer owner = DMSCustomer.parse(reader.readLine(), "OWNER");
                            data.owner = owner;
                        }
                        {
                            // 3. Dataset ist der SERVICE
                            DMSOrderService service = DMSOrderService.parse(reader.readLine(), "SERVICE");
                            data.service = service;
                        }
                        {
                            // 4. Dataset ist das Fahrzeug
                            DMSOrderVehicle vehicle = DMSOrderVehicle.parse(reader.readLine(), "VEHICLE");
                            data.vehicle = vehicle;
                        }
                        {
                            // 5. Dataset ist der PRICE
                            DMSOrderPrice price = DMSOrderPrice.parse(reader.readLine(), "PRICE");
                            data.price = price;
                        }
                        {
                            // 6. Dataset ist die TAX
                            DMSOrderTax tax = DMSOrderTax.parse(reader.readLine(), "TAX");
                            data.tax = tax;
                        }
                        {
                            // 7. Dataset ist der STATUS
                            DMSOrderStatus status = DMSOrderStatus.parse(reader.readLine(), "STATUS");
                            data.status = status;
                        }

                        // 8. Folgt ein Job (Sequence), so wird dieser Zeile fuer Zeile verarbeitet
                        String line = null;
                        // Iteriere weiter ueber die Job-Sätze bis ein neuer 'HEADERORDER' beginnt oder dieser
                        // das Datenende erreicht
                        DMSOrderJob job = null;
                        // Job lines are optional. If STATUS is followed by another HEADERORDER or
                        // the end of the file, the order has no jobs. The HEADERORDER line that
                        // stops this loop stays in line and becomes the next order's header.
                        while ((line = reader.readLine()) != null && !line.startsWith("HEADERORDER")) {
                            // Ermittle die Satzart
                            String satzart = getSatzart(line);
                            // Ermittle die beiden Sequence Nummern des Jobs
                            Pair<Integer, Integer> sequenceNumbers = getSequenceNummers(line);

                            // A new job starts whenever the job number differs from the previous
                            // line's. Lines of one job must therefore be contiguous: job numbers
                            // 01, 01, 02, 01 yield three jobs, two of them numbered 1. The
                            // sequence number is taken only from a job's first line.
                            final int jobNr = sequenceNumbers.getValue0();
                            final int seqNr = sequenceNumbers.getValue1();

                            // Neuer Job nötig?
                            if (job == null || job.getJobNr() != jobNr) {
                                // Neuen Job fur richtige Jobnummer erstellen
                                job = new DMSOrderJob(jobNr, seqNr);
                                // Fuege den noch leeren Job direkt zum Datensatz hinzu
                                data.jobs.add(job);
                            }

                            // Every case that does not throw assigns position, so the calls after
                            // the switch never see null.
                            AbstractDMSOrderPosition position = null;
                            // Job mit dem Datensatz fuellen
                            switch (satzart) {
                                case "LABOR":
                                    // The line is parsed before the duplicate check, so a
                                    // malformed second LABOR reports its format error first.
                                    DMSOrderPositionLabor labor = DMSOrderPositionLabor.parse(line);
                                    position = labor;
                                    if (job.getLabour() != null) {
                                        throw new XFIException("Fehler Datensatz: In diesem Job (Nr " + jobNr +
                                            ") wurde bereits ein LABOR angegeben. Es ist jeweils nur ein LABOR möglich");
                                    } else {
                                        // Labor setzen
                                        job.setLabour(labor);
                                    }
                                    break;
                                case "PARTRO":
                                    DMSOrderPositionPart part = DMSOrderPositionPart.parse(line);
                                    position = part;
                            	    job.addDMSOrderPositionPart(part);
                                    break;
                                case "SUBLET":
                                    DMSOrderPositionSublet sublet = DMSOrderPositionSublet.parse(line);
                                    position = sublet;
                                    // A SUBLET is attached to the LABOR of the current job, so
                                    // that LABOR must come earlier within the same job. PARTRO
                                    // lines in between are allowed.
                                    if (job.getLabour() == null) {
                                        throw new XFIException("Fehler Datensatz: Satzart SUBLET muss zwingend nach einem LABOR kommen");
                                    } else {
                                        // Fuege die Sublet der Labor bei
                                        job.getLabour().addDMSOrderSublet(sublet);
                                    }
                                    break;
                                default:
                                    // The message carries the record type that was found.
                                    throw new XFIException("Fehler Datensatz: Satzart muss einer aus [LABOR|PARTRO|SUBLET] entsprechen: " + satzart);
                            }
                            // Datumsangaben und Typ direkt dem Job vererben
                            job.setJobSignOutDateTime(position.getJobSignOutDateTime());
                            // Each position overwrites the job's sign-out date and type, so the
                            // job keeps the values of its last line.
                            job.setJobType(position.getJobType());
                        }

                        /* Naechste Kopfzeile (oder Datenende) uebernehmen */
                        nextDataset = line;

                        // An order is added only after all its job lines are processed. Any
                        // exception discards the result for the whole file.
                        datas.add(data);
                    } else {
                        throw new XFIException("Fehler Datensatz: Erste Satzart beginnt nicht mit 'HEADERORDER'");
                    }

                    if (nextDataset == null) {
                        break;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new XFIException("Fehler beim Einlesen der DMS-Daten", e);
        } catch (FileNotFoundException e) {
            throw new XFIException("Fehler beim Einlesen der DMS-Daten", e);
        } catch (IOException e) {
            throw new XFIException("Fehler beim Einlesen der DMS-Daten", e);
        } catch (DMSFormatException e) {
            // A DMSFormatException from any parse call in this method ends up here with one
            // generic message. The failing record shows only through the cause.
            throw new XFIException("Fehler beim Einlesen der DMS-Daten", e);
        }

        return datas;
    }

    /**
     * Analysiert den Datansatz und erkennt (wenn vorhanden) die enthaltenden Sequence-Nummern
     */
    private static Pair<Integer, Integer> getSequenceNummers(String line) throws XFIException {
        //Ermittle die beiden Sequence Nummern des Jobs (zweites und drittes Feld)
        Matcher m = SequenceNRsPattern.matcher(line);
        if (m.matches()) {
            // parseInt cannot fail here, because each group is exactly two ASCII digits. "08"
            // gives 8.
            return Pair.with(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        }
        // A line without both numbers aborts the whole file.
        throw new XFIException("Fehler im Datensatz: Keine Sequencenummern angegeben oder gefunden");
    }

    // -- Member -----------------------------------------------------------------------------------------------------

    private DMSOrderHeader dmsHeader;
    private DMSCustomer owner;
    private DMSOrderService service;
    private DMSOrderVehicle vehicle;
    private DMSOrderPrice price;
    private DMSOrderTax tax;
    private DMSOrderStatus status;
    private List<DMSOrderJob> jobs = new ArrayList<>();


    public DMSOrderHeader getDmsHeader() {
        return dmsHeader;
    }

    public DMSCustomer getOwner() {
        return owner;
    }

    public DMSOrderService getService() {
        return service;
    }

    public DMSOrderVehicle getVehicle() {
        return vehicle;
    }

    public DMSOrderPrice getPrice() {
        return price;
    }

    public DMSOrderTax getTax() {
        return tax;
    }

    public DMSOrderStatus getStatus() {
        return status;
    }

    public List<DMSOrderJob> getJobs() {
        // Returns the list itself, not a read-only view, so changes made by callers show up in
        // this data set.
        return jobs;
    }

}
