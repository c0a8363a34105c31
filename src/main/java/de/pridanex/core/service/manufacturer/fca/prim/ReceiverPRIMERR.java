/*
 * DDU receiver for PRIMERR replies. It gives the file its DDU name, has the COBOL engine check it
 * in mode X, and reads the outcome from the status code of a CobolRuntimeException. A normal
 * return means no findings, status 1 means warnings and status 2 means errors; in the warning and
 * error cases the file is mailed to the vendor as a plain-text attachment. In these three cases
 * the file is then moved to the in-archive with a timestamp. Any other status is rethrown, and the
 * file stays where it is.
 */
package de.pridanex.core.service.manufacturer.fca.prim;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.mail.Attachment;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.service.AbstractServiceContext;
import de.pridanex.core.service.manufacturer.fca.ddu.DDUReceiver;
import de.pridanex.core.service.manufacturer.fca.ddu.DDUReceiverException;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Empfängt die automatische Antwort von FCA auf eine gesendete PRIM2
 * Datei. Das DMS prüft, ob FCA gemeldet hat, dass alle Daten
 * erfolgreich ankamen oder ob Warnungen bzw. Fehler enthalten sind.
 */
public class ReceiverPRIMERR implements DDUReceiver {

    private static Logger logger = Logger.getLogger(ReceiverPRIMERR.class);
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

    private AbstractServiceContext serviceContext = null;
    /**
     * Reassigned on each receiveFile call and used only within that call.
     */
    private File downloadArchiv = null;

    public ReceiverPRIMERR(AbstractServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    @Override
    public void receiveFile(String filename, File primERRFile, Date dduCreateTime) throws DDUReceiverException {

        logger.debug("Es wurde eine PRIMERR empfangen und wird nun durch das DMS geprüft");

        // This is the same in/archiv folder under the DMS base path that ReceiverPRIM01 uses.
        downloadArchiv = new File(serviceContext.getServerContext().getDmsEngine().getDmsBasePath(),
                "transfer" + File.separatorChar + "interfaces" + File.separatorChar + 1 + File.separatorChar + "fca" + File.separatorChar
                        + "ddu" + File.separatorChar + "in" + File.separatorChar + "archiv");

        try {
            Utils.checkOrCreatePath(downloadArchiv);
        } catch (IOException e) {
            throw new DDUReceiverException(
                    "Archivverzeichnis existiert nicht und konnte nicht angelegt werden. Verarbeitung abgebrochen.",
                    e);
        }

        // The archive name is fixed before processing and uses the current time, for example
        // filename_ plus the 14-digit yyyyMMddHHmmss stamp.
        File archivFile = new File(downloadArchiv, filename + "_" + df.format(new Date()));
        // Controls the archive move in the finally block. It stays false when the rename fails or
        // the DMS reports an unexpected status.
        boolean moveFile = false;
        try {
            // As with PRIM01, the COBOL call takes no file argument, so the file gets its
            // announced name first.
            if (!filename.equals(primERRFile.getName())) {
                File renameFile = new File(primERRFile.getParentFile(), filename);
                if (!primERRFile.renameTo(renameFile)) {
                    throw new DDUReceiverException("Die Datei " + primERRFile.getAbsolutePath()
                            + " konnte nicht nach " + renameFile.getAbsolutePath() + " umbenannt werden");
                }
                primERRFile = renameFile;
            }

            logger.trace("Übergabe der PRIMERR an das DMS");
            serviceContext.getServerContext().getDmsEngine().getCobolEngine().getCobolProxy().fiatPrimInterface(1, "X");
            logger.info(
                    "Verarbeitung PRIMERR: Die Übertragung der letzten PRIM2 wurde von FCA ohne Fehler erfolgreich eingespielt");
            moveFile = true;
            // und Datei archivieren, wenn alles gut gelaufen ist
        } catch (CobolRuntimeException e) {
            // Status 1 and status 2 are expected outcomes that the DMS signals by exception; they
            // are not processing failures.
            if (e.getStatusCode() == 1) {
                logger.warn(
                        "Verarbeitung PRIMERR: Das DMS meldete, dass die verarbeitete PRIMERR Warnungen enthielt. Die Datei steht zur Analyse im Archiv und wurde per Mail an ACME-SOFT übermittelt.");
                // The attachment is read from primERRFile here, before the finally block moves the
                // file away.
                serviceContext.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Warning,
                        SpecialRecipient.VENDOR, "FCA/PRIM", "Eine PRIMERR mit Hinweisen auf Warnungen wurde empfangen",
                        "Die empfangene PRIMERR Datei ist anbei", null, new Attachment[]{Attachment.fromFile(primERRFile, "PRIMERR.txt",
                                "text/plain; charset=iso-8859-15")});
                moveFile = true;
            } else if (e.getStatusCode() == 2) {
                logger.error(
                        "Verarbeitung PRIMERR: Das DMS meldete, dass die verarbeitete PRIMERR Hinweise auf Fehler enthielt. Die Datei steht zur Analyse im Archiv und wurde per Mail an ACME-SOFT übermittelt");
                serviceContext.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error,
                        SpecialRecipient.VENDOR, "FCA/PRIM", "Eine PRIMERR mit Hinweisen auf Fehler wurde empfangen",
                        "Die empfangene PRIMERR Datei ist anbei", null, new Attachment[]{Attachment.fromFile(primERRFile, "PRIMERR.txt",
                                "text/plain; charset=iso-8859-15")});
                moveFile = true;
            } else {
                // Any other status leaves moveFile false, so the file is not archived and the
                // caller receives the error.
                throw new DDUReceiverException("Fehler während der Verarbeitung der Datei '"
                        + primERRFile.getAbsolutePath() + "' durch das DMS", e);
            }
        } finally {
            if (moveFile) {
                try {
                    // An IOException while archiving is only logged, so it does not fail a PRIMERR
                    // that has already been processed.
                    FileUtils.move(primERRFile, archivFile);
                } catch (IOException e) {
                    logger.error("Fehler beim Archivieren der Datei", e);
                }
            }
        }

    }
}
