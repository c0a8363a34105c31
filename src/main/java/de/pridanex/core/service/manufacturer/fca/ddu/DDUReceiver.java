package de.pridanex.core.service.manufacturer.fca.ddu;

import java.io.File;
import java.util.Date;

/**
 * Empfänger der vom DDU-Server geladenen Dateien eines Namens (siehe
 * {@link DDUTransferer#addDDUReciever(String, DDUReceiver)})
 */
public interface DDUReceiver {

    /**
     * @param filename Name der Datei am DDU-Server
     * @param file Die empfangene Datei im Eingangsordner
     * @param dduCreateTime Erstellungszeitpunkt am DDU-Server
     * @throws DDUReceiverException Die Datei bleibt im Spool und wird im nächsten Turnus erneut übergeben
     */
    public void receiveFile(String filename, File file, Date dduCreateTime) throws DDUReceiverException;
}
