/*
 * DDU receiver for PRIM01 files. It ensures the in-archive, out and out-archive folders under the
 * DMS base path, gives the file its DDU name, and has the COBOL engine process it in mode E. The
 * PRIM2 that the DMS writes to out is archived, sent through the ServiceEntry's DDU transferer and
 * deleted; only after that is the PRIM01 moved to the in-archive with a timestamp. An IGNORE file
 * beside the PRIM01, a missing PRIM2, and IO or COBOL errors all surface as DDUReceiverException.
 */
package de.pridanex.core.service.manufacturer.fca.prim;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.core.service.manufacturer.fca.ServiceEntry;
import de.pridanex.core.service.manufacturer.fca.ddu.DDUReceiver;
import de.pridanex.core.service.manufacturer.fca.ddu.DDUReceiverException;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.javatuples.Pair;

/**
 * Empfängt eine PRIM01 Datei von FCA. Diese Daten werden direkt an das DMS
 * weitergegeben. Die daraus erzeugte PRIM2 wird anschließend an den
 * DDU-Transferdienst übergeben.
 */
public class ReceiverPRIM01 implements DDUReceiver {

    private static Logger logger = Logger.getLogger(ReceiverPRIM01.class);
    /**
     * Formats the archive time suffix. The instance is shared by all calls on the same receiver,
     * and SimpleDateFormat is not thread-safe.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

    private ServiceEntry serviceEntry = null;

    public ReceiverPRIM01(ServiceEntry serviceEntry) {
        this.serviceEntry = serviceEntry;
    }

    @Override
    public void receiveFile(String filename, File prim01File, Date dduCreateTime) throws DDUReceiverException {

        logger.debug("Es gibt eine PRIM01 Datei die Empfangen wurde. Diese wird nun an das DMS übergeben");
        // nun nochmal alle Verzeichnisse sammeln...
        File downloadArchiv = new File(serviceEntry.getServiceContext().getServerContext().getDmsEngine().getDmsBasePath(),
                "transfer" + File.separatorChar + "interfaces" + File.separatorChar + 1 + File.separatorChar + "fca" + File.separatorChar
                + "ddu" + File.separatorChar + "in" + File.separatorChar + "archiv");
        // These are the same out and out/archiv paths that DailyPrim2SenderJob writes PRIM2 files
        // to.
        File out = new File(serviceEntry.getServiceContext().getServerContext().getDmsEngine().getDmsBasePath(),
                "transfer" + File.separatorChar + "interfaces" + File.separatorChar + 1 + File.separatorChar + "fca" + File.separatorChar
                + "ddu" + File.separatorChar + "out");
        File outArchiv = new File(serviceEntry.getServiceContext().getServerContext().getDmsEngine().getDmsBasePath(),
                "transfer" + File.separatorChar + "interfaces" + File.separatorChar + 1 + File.separatorChar + "fca" + File.separatorChar
                + "ddu" + File.separatorChar + "out" + File.separatorChar + "archiv");

        // Unlike in the daily job, folder problems are thrown, so the caller learns that the
        // PRIM01 was not handled.
        try {
            Utils.checkOrCreatePath(downloadArchiv);
        } catch (IOException e) {
            throw new DDUReceiverException(
                    "Archivverzeichnis existiert nicht und konnte nicht angelegt werden. Verarbeitung abgebrochen.",
                    e);
        }
        try {
            Utils.checkOrCreatePath(out);
        } catch (IOException e) {
            throw new DDUReceiverException("Fehler bei der Überprüfung des Ausgabepfads: " + out.getAbsolutePath(),
                    e);
        }
        try {
            Utils.checkOrCreatePath(outArchiv);
        } catch (IOException e) {
            throw new DDUReceiverException("Fehler bei der Überprüfung des Archivpfads: " + outArchiv.getAbsolutePath(),
                    e);
        }

        // Prüfen, ob die User-Override-Datei gefunden wurde: Diese kann das
        // Einspielen verhindern
        File ignore = new File(prim01File.getParent(), "IGNORE");
        // This check runs before any rename or DMS call, so a blocked file stays untouched under
        // its received name.
        if (ignore.exists()) {
            throw new DDUReceiverException(
                    "Die PRIM01 wird nicht eingespielt, da die Datei " + ignore.getAbsolutePath() + " gefunden wurde");
        }

        try {

            // fiatPrimInterface receives no file argument, so the file is renamed to the announced
            // name in its own folder before the call.
            if (!filename.equals(prim01File.getName())) {
                File renameFile = new File(prim01File.getParentFile(), filename);
                if (!prim01File.renameTo(renameFile)) {
                    throw new DDUReceiverException("Die Datei " + prim01File.getAbsolutePath()
                            + " konnte nicht nach " + renameFile.getAbsolutePath() + " umbenannt werden");
                }
                prim01File = renameFile;
            }

            logger.info("Übergabe einer PRIM01 an das DMS");
            // Mode E processes the received PRIM01. The first value of the pair names the
            // resulting PRIM2 inside out.
            Pair<String, String> result = serviceEntry.getServiceContext().getServerContext().getDmsEngine().getCobolEngine().getCobolProxy().fiatPrimInterface(1, "E");
            String prim2FileName = result.getValue0();

            // Es wurde ein PRIM2 File erzeugt, nun zum DDU-Transferer übergeben
            // UND archiviert!
            File prim2File = new File(out, prim2FileName);
            if (prim2File.exists()) {
                logger.debug("Datei " + prim2FileName
                        + " wurde vom DMS erzeugt, wird archiviert und anschließend an den DDU-Transferdienst übergeben");

                // An archiving failure is only logged, and sending continues.
                try {
                    FileUtils.copy(prim2File, outArchiv);

                } catch (IOException e) {
                    logger.error("Fehler beim Archivieren der Datei", e);
                }

                // An IOException here goes to the handler below, which fails the receive. The PRIM01
                // then stays in place unarchived, and the caller sees the error.
                serviceEntry.getDduTransferer().sendData(prim2File, "PRIM2");
                // A failed delete is logged but does not fail the receive.
                if (!prim2File.delete()) {
                    logger.error("Bereinig: Konnte die Datei " + prim2File.getAbsolutePath() + " nicht löschen!");
                }
            } else {
                // Throwing here skips the archive move, so the PRIM01 stays in the incoming folder
                // under its DDU name.
                throw new DDUReceiverException("Die vom DMS zurück gemeldete Datei " + prim2FileName
                        + " wurde nicht im Verzeichnis " + out.getAbsolutePath() + " gefunden!");
            }

            // und Datei archivieren, wenn alles gut gelaufen ist
            File archivFile = new File(downloadArchiv, filename + "_" + df.format(new Date()));
            // The archive name uses the processing time rather than dduCreateTime, for example
            // filename_ plus 14 digits. A failed move reaches the IOException handler even though
            // the PRIM2 has already been sent.
            FileUtils.move(prim01File, archivFile);

        } catch (IOException e) {
            logger.error("Fehler beim Archivieren der Datei", e);
            throw new DDUReceiverException("Fehler bei der Übergabe oder Archivierung der Datei '"
                    + prim01File.getAbsolutePath() + "'", e);
        } catch (CobolRuntimeException e) {
            // COBOL failures leave the PRIM01 in place, and unlike the daily job, no mail is sent
            // from here.
            throw new DDUReceiverException("Fehler während der Verarbeitung der Datei '" + prim01File.getAbsolutePath()
                    + "' durch das DMS", e);
        }

    }
}
