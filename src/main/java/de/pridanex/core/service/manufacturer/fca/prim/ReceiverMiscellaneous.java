/*
 * DDU receiver that renames an incoming file in place to a configured base name plus the DDU
 * creation time, so the DMS finds it in the same folder. An IGNORE file next to the incoming file
 * blocks intake. On any failure, the finally block deletes the incoming file.
 */
package de.pridanex.core.service.manufacturer.fca.prim;

import de.pridanex.core.service.manufacturer.fca.ddu.DDUReceiver;
import de.pridanex.core.service.manufacturer.fca.ddu.DDUReceiverException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Empfängt Dateien von FCA und legt sie mit Zeitstempel im Eingangsverzeichnis
 * zur Verarbeitung durch das DMS ab.
 */
public class ReceiverMiscellaneous implements DDUReceiver {

    private static Logger logger = Logger.getLogger(ReceiverMiscellaneous.class);
    /**
     * Formatter for the timestamp suffix. It is kept per instance, and SimpleDateFormat is not
     * thread-safe, so one receiver should not serve concurrent calls.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Base name for the renamed file and for log messages.
     */
    private String fileName = null;

    public ReceiverMiscellaneous(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void receiveFile(String filenameX, File primFile, Date dduCreateTime) throws DDUReceiverException {

        logger.debug("Es gibt eine " + fileName + " Datei die empfangen wurde. Datei wird mit Zeitstempel gespeichert");
        boolean success = false;
        try {
            // Prüfen, ob die User-Override-Datei gefunden wurde: Diese kann das
            // Einspielen verhindern
            File ignore = new File(primFile.getParent(), "IGNORE");
            // Throwing here also runs the finally block, so a blocked file is deleted rather than
            // left waiting.
            if (ignore.exists()) {
                throw new DDUReceiverException("Die " + fileName
                        + " Datei wird nicht eingespielt, da über die Datei '" + ignore.getAbsolutePath()
                        + "' eine Übersteierung angegeben wurden");
            }

            // A base name ABC gives ABC_ followed by the 14-digit yyyyMMddHHmmss creation time, so
            // two deliveries with the same DDU time map to one name.
            String tsFileName = fileName + "_" + df.format(dduCreateTime);
            File renameFile = new File(primFile.getParentFile(), tsFileName);

            // A file from an earlier delivery with the same timestamp is replaced, not kept.
            if (renameFile.exists()) {
                logger.warn("Es soll eine neue " + fileName
                        + " Eingangsdatei umbenannt und verarbeitet werden, aber die Datei "
                        + renameFile.getAbsolutePath()
                        + " existiert bereits. Die bereits existierende Datei wird gelöscht!");
                if (!renameFile.delete()) {
                    throw new DDUReceiverException("Die bereits existierende Datei " + renameFile.getAbsolutePath()
                            + " konnte vor dem Umbenennen nicht entfernt werden. Abbruch");
                }
                logger.warn("Datei wurde erfolgreich gelöscht");
            }

            if (!primFile.renameTo(renameFile)) {
                throw new DDUReceiverException("Die Datei " + primFile.getAbsolutePath() + " konnte nicht nach "
                        + renameFile.getAbsolutePath() + " umbenannt werden");
            }

            // Die umbenannte Datei steht nun der Anwendung zur Verfügung
            logger.info("Es wurde eine " + fileName
                    + " Datei empfangen und steht ab sofort für die Verabritung durch das DMS");
            // This is set only after the rename succeeds, so every earlier exit leaves it false
            // and the incoming file is deleted.
            success = true;
        } finally {
            // Datei löschen, falls nicht erfolgreich behandelt
            if (!success && !primFile.delete()) {
                logger.error("Die Datei " + primFile.getAbsolutePath() + " konnte nicht bereinigt werden!!");
            }
        }
    }
}
