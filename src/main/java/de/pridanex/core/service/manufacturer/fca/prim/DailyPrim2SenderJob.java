/*
 * Quartz job that has the DMS COBOL engine produce the daily PRIM2 file, archives a copy and hands
 * the file to the DDU transferer. The ServiceEntry in the merged job data map supplies both the
 * DMS base path and the transferer. The out and archive folders below
 * transfer/interfaces/1/fca/ddu are ensured first, and an IGNORE file in out skips the run. COBOL
 * failures and IOExceptions from the transfer are logged and mailed to the vendor, and are never
 * rethrown to the scheduler.
 */
package de.pridanex.core.service.manufacturer.fca.prim;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.service.AbstractServiceContext;
import de.pridanex.core.service.manufacturer.fca.ServiceEntry;
import de.fernausoft.commons.FileUtils;
import de.fernausoft.commons.Utils;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.javatuples.Pair;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class DailyPrim2SenderJob implements Job {

    private static Logger logger = Logger.getLogger(DailyPrim2SenderJob.class);
    /**
     * Key under which the scheduler must store the ServiceEntry in the job data map; the cast in
     * execute fails if the stored value has any other type.
     */
    public static final String ServiceEntry = "ServiceEntry";

    /**
     * Erzeugt die tägliche PRIM2 Datei und übergibt sie an den
     * DDUTransferer.
     */
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        logger.debug("Starte die tägliche Meldung für PRIM (PRIM2 File)");
        // Service-Entry extrahieren
        ServiceEntry serviceEntry = (ServiceEntry) context
                .getMergedJobDataMap().get(ServiceEntry);
        // Pfade sammeln...
        AbstractServiceContext serviceContext = serviceEntry.getServiceContext();
        // ReceiverPRIM01 builds the same out and out/archiv paths and also writes PRIM2 files
        // there, so the two classes must stay in step.
        File out = new File(serviceContext.getServerContext().getDmsEngine().getDmsBasePath(),
                "transfer" + File.separatorChar + "interfaces" + File.separatorChar + 1 + File.separatorChar + "fca"
                + File.separatorChar + "ddu" + File.separatorChar + "out");
        File outArchiv = new File(serviceContext.getServerContext().getDmsEngine().getDmsBasePath(),
                "transfer" + File.separatorChar + "interfaces" + File.separatorChar + 1 + File.separatorChar + "fca"
                + File.separatorChar + "ddu" + File.separatorChar + "out" + File.separatorChar + "archiv");

        // If either folder cannot be created, the run ends with only a log entry; no
        // JobExecutionException reaches the scheduler.
        try {
            Utils.checkOrCreatePath(out);
        } catch (IOException e) {
            logger.error("Fehler bei der Überprüfung des Ausgabepfads: " + out.getAbsolutePath(), e);
            return;
        }
        try {
            Utils.checkOrCreatePath(outArchiv);
        } catch (IOException e) {
            logger.error("Fehler bei der Überprüfung des Archivpfads: " + outArchiv.getAbsolutePath(), e);
            return;
        }

        // Prüfen, ob die User-Override-Datei gefunden wurde: Diese kann das
        // Einspielen verhindern
        File ignore = new File(out, "IGNORE");
        // Placing a file named IGNORE in the out folder suspends the daily generation without
        // changing the schedule.
        if (ignore.exists()) {
            logger.warn(
                    "Es wird keine tägliche PRIM2 erstellt, da die Datei " + ignore.getAbsolutePath() + " gefunden wurde");
            return;
        }

        File archivFile = null;

        // Jetzt eigentliche Aktion: PRIM2 vom DMS erzeugen lassen!
        try {

            // Interface 1 in mode G requests the daily PRIM2. Only the first value of the pair is
            // used, as a file name inside out.
            Pair<String, String> result = serviceContext.getServerContext().getDmsEngine().getCobolEngine()
                    .getCobolProxy().fiatPrimInterface(1, "G");
            String prim2FileName = result.getValue0();

            // Es wurde ein PRIM2 File erzeugt, nun zum DDU-Transferer übergeben
            // UND archiviert!
            File prim2File = new File(out, prim2FileName);
            // A missing file is only logged; no mail is sent and nothing is thrown.
            if (prim2File.exists()) {
                logger.debug("Datei " + prim2FileName
                        + " wurde vom DMS erzeugt und wird nun archiviert und an den DDU-Transferdienst übergeben");

                // The archive copy keeps the generated name. A failed copy is only logged, and the
                // file is still sent.
                archivFile = new File(outArchiv, prim2FileName);
                try {
                    FileUtils.copy(prim2File, archivFile);
                } catch (IOException e) {
                    logger.error("Fehler beim Archivieren der Datei", e);
                }

                // The file is archived before it is sent, so a failed transfer still leaves a copy
                // at the archive path named in the error mail below.
                serviceEntry.getDduTransferer().sendData(prim2File, "PRIM2");
                // The file is deleted from out only after a successful send. A failed delete is
                // logged and does not stop the job.
                if (!prim2File.delete()) {
                    logger.error("Bereinig: Konnte die Datei " + prim2File.getAbsolutePath() + " nicht löschen!");
                }
            } else {
                logger.error("Die Datei " + prim2FileName + " wurde nicht im Verzeichnis " + out.getAbsolutePath()
                        + " gefunden!");
            }

        } catch (CobolRuntimeException e) {
            // Generation errors are logged and also mailed to the vendor under the FIAT::DDU
            // subject.
            logger.error("Fehler bei der Erzeugung der täglichen PRIM2 Datei", e);
            serviceContext.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error,
                    SpecialRecipient.VENDOR, "FIAT::DDU", "Fehler bei der Erzeugung der täglichen PRIM2 Datei",
                    "Während der Erstellung der täglichen PRIM2 Datei durch das DMS kam es zu einer Ausnahme", e);
        } catch (IOException e) {
            logger.error("Fehler bei der Übergabe der Daten an den DDUTransferer", e);
            serviceContext.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error,
                    SpecialRecipient.VENDOR, "FIAT::DDU", "Fehler bei der Erzeugung der täglichen PRIM2 Datei",
                    "Während der Übergabe der erzeugten PRIM2 Datei an den DDU-Trandferer kam es zu einer Ausnahme. Die erzeugte PRIM2 befindet sich im Archiv: "
                    + archivFile.getAbsolutePath(),
                    e);
        }
    }
}
