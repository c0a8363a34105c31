package de.pridanex.core.service.manufacturer.fca.ddu;

import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.cron.JobData;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.service.AbstractServiceContext;
import de.pridanex.core.service.manufacturer.fca.FCAConstants;
import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.DduFileEx;
import de.fernausoft.commons.FileUtils;
import de.fernausoft.commons.Utils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

/**
 * Fetches DDU files for the registered receivers and uploads queued files. The hourly job runs
 * only while at least one receiver is registered: it starts with the first and stops when the map
 * becomes empty.
 */
public class DDUTransferer implements PasswordChangedCallbackHandler {
    private static Logger logger = Logger.getLogger(DDUTransferer.class);

    SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    SimpleDateFormat df_ddu = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    SimpleDateFormat df_spool = new SimpleDateFormat("yyyyMMddHHmmss");

    private Map<String, DDUReceiver> receivers = new HashMap<String, DDUReceiver>();

    private AbstractServiceContext serviceContext;

    private CronJobData cronJobData;

    // Fuer die Verarbeitung und den versand werden immer die Daten aus dieser Order genommen

    /** Ordner fuer Eingangsdateien. **/
    private File inPath = null;

    /** In diesem Ordner wird das spoolen der empfangenen Dateien vorgenommen. **/
    private File inSpool = null;

    /** In diesem Ordner werden die Sendedateien gelagert. **/
    private File outSpool = null;

    public DDUTransferer(final AbstractServiceContext pServiceContext) {
        serviceContext = pServiceContext;

        inPath = new File(
                serviceContext.getServerContext().getDmsEngine().getDmsBasePath(),
                "transfer" + File.separatorChar + "interfaces" + File.separatorChar + "1" + File.separatorChar
                        + "fca" + File.separatorChar + "ddu" + File.separatorChar + "in");
        inSpool = new File(inPath, "spool");

        outSpool = new File(
                serviceContext.getServerContext().getDmsEngine().getDmsBasePath(),
                "transfer" + File.separatorChar + "interfaces" + File.separatorChar + "1" + File.separatorChar
                        + "fca" + File.separatorChar + "ddu" + File.separatorChar + "out" + File.separatorChar
                        + "spool");
    }

    public synchronized void addDDUReciever(final String pFilename, final DDUReceiver pDduReceiver)
            throws DDUException {
        // Each DDU name has exactly one receiver.
        if (receivers.containsKey(pFilename)) {
            throw new DDUException("Der angegebene Receiver wurde bereits hinzugefügt");
        }
        receivers.put(pFilename, pDduReceiver);

        // Falls nicht schon gestartet wurde, Cron-Job aktivieren
        if (cronJobData == null) {
            try {
                start();

            } catch (final SchedulerException e) {
                throw new DDUException("Fehler beim Starten des DDUTransfer-Service", e);
            }
        }
    }

    public synchronized void removeDDUReciever(final String pFilename) {
        receivers.remove(pFilename);
        // Removing an unknown name from an empty map also calls stop, which does nothing when no
        // job exists.
        if (receivers.size() == 0) {
            stop();
        }
    }

    @Override
    public void passwordChanged(final String pNewPassword) {
        // Called back by DDU (this is passed to it). It stores the new password so the next run
        // logs in with it.
        logger.info("Das Passwort für den User '" + serviceContext.getConfiguration().getString("ddu.user")
                + "' hat sich geändert");
        serviceContext.getConfiguration().setString("ddu.pass", pNewPassword);
    }

    /**
     * 
     * @param pFileToSend Die zu sendende Datei
     * @param pFilename Der gewünschte Dateiname am DDU-Server
     * @throws IOException
     */
    public synchronized void sendData(final File pFileToSend, final String pFilename) throws IOException {
        // Die zu übertragende Datei wird in den spool-Ordner kopiert,
        // von wo aus er durch den Cron verarbeitet wird
        Utils.checkOrCreatePath(outSpool);

        // Two sends of the same name within one second target the same spool file.
        final String spoolFileName = df_spool.format(new Date()) + "_" + pFilename;
        final File spoolFile = new File(outSpool, spoolFileName);
        FileUtils.copy(pFileToSend, spoolFile);

        // Extra Logging, falls die Datei länger im Übergabeordner liegen bleibt
        // sonst kriegt man dies nicht mit
        if (cronJobData != null) {
            logger.info("Datei " + pFilename + " für den nächsten Versand am "
                    + df.format(cronJobData.getCronTrigger().getFireTimeAfter(null)) + " vorgesehen");
        } else {
            logger.info("Datei " + pFilename + " im Spool abgelegt, derzeit ist kein Versand geplant");
        }

    }

    /**
     * Runs from the cron job. The order is download, upload, then delivery of the in-spool. It is
     * synchronized against add, remove and sendData, which share the receiver map and the spool
     * folders.
     */
    protected synchronized void sendOrReceive() {
        if (receivers.size() == 0) {
            logger.warn("Es gibt keine Receiver die auf Dateien warten. Normalerweise sollte der Dienst nicht laufen");
            return;
        }

        // Überprüfe ob alle Pfade vorhanden sind
        try {
            Utils.checkOrCreatePath(inPath);

        } catch (final IOException e) {
            logger.error("Fehler bei der Überprüfung des Übergabepfads: " + inPath.getAbsolutePath(), e);
            return;
        }
        try {
            Utils.checkOrCreatePath(inSpool);

        } catch (final IOException e) {
            logger.error("Fehler bei der Überprüfung des Spoolerpfads: " + inSpool.getAbsolutePath(), e);
            return;
        }

        final String username = serviceContext.getConfiguration().getString("ddu.user");
        final String password = serviceContext.getConfiguration().getString("ddu.pass");
        final String sincom = serviceContext.getConfiguration().getString("sincom");

        try {
            // Missing credentials skip only the server exchange. The DDUException is caught below,
            // and processing of the in-spool still runs.
            if (!Utils.ensureNotEmpty(username, password, sincom)) {
                throw new DDUException("Nicht alle obligatorischen Angaben (username, password, sincom) wurden ausgefüllt!");
            }

            ///////////////////////////////////////////////////////////////////
            // Download
            try (final DDU ddu = new DDU(username, password, sincom,
                    FCAConstants.Application.EPLUS, "00", "3110", this)) {
                for (final String filename : receivers.keySet()) {
                    logger.trace("Prüfe auf neue " + filename + " Dateien");
                    // One directory query is made per registered name, so only files that have a
                    // receiver are downloaded.
                    final DduFileEx[] files = ddu.dir(FCAConstants.DDUDirTypes.DOWNLOADABLE, "PRIM2", filename, null, null);

                    if (files == null || files.length <= 0) {
                        logger.trace("Es wurden keine " + filename + " Dateien auf dem DDU-Server gefunden");

                    } else {
                        for (final DduFileEx dduFileEx : files) {
                            // An unparsable creation date leaves the try block, which skips the
                            // remaining downloads and the whole upload step for this run.
                            final Date createDate = df_ddu.parse(dduFileEx.getD_creazione());
                            LoggerUtils.debug(
                                    logger,
                                    "Der DDU-Server stellt eine neue Datei zum Download zur Verfügung. Dateiname:{0}, Erstellungsdatum:{1}, Größe:{2}",
                                    filename,
                                    dduFileEx.getD_creazione(),
                                    dduFileEx.getN_size());
                            // The name carries the server's creation time, which is later passed
                            // to the receiver. Two files with the same name and the same creation
                            // second map to the same spool path.
                            final String spoolFileName = df_spool.format(createDate) + "_" + filename;
                            final File file = new File(inSpool, spoolFileName);

                            // Speichere die neue Datei in den spool-Ordner
                            // => dieser wird anschliessend verarbeitet
                            ddu.download(dduFileEx, file);

                            logger.debug("Datei erfolgreich nach " + file.getAbsolutePath() + " herunter geladen ");
                        }
                    }
                }

                ///////////////////////////////////////////////////////////////////
                // Upload
                final File[] filesArr = outSpool.listFiles();
                if (filesArr != null && filesArr.length > 0) {
                    // Arrays des File[] zu einem List<File> wandeln
                    // => gibt mehr Methoden zum verarbeiten
                    final List<File> files = new ArrayList<File>(Arrays.asList(filesArr));

                    // Liste "sortieren" => aelteste Datei ist oben
                    // Name => nicht Änderungsdatum, es muss am Namen sichtbar sein
                    Collections.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(final File o1, final File o2) {
                            return o1.getName().compareTo(o2.getName());
                        }
                    });

                    for (final File file : files) {
                        if (file.isDirectory()) {
                            continue;
                        }
                        // A spool name is the 14-character df_spool timestamp plus "_" plus the
                        // DDU name. So "<14 digits>_ABC" yields the name "ABC". Shorter names
                        // throw StringIndexOutOfBoundsException.
                        final String fileDate = file.getName().substring(0, 14); // die ersten 14 Zeichen sind das Datum
                        final String fileName = file.getName().substring(15); // alles nach dem ersten "_" ist der Dateiname

                        logger.info("Upload der " + fileName + " Datei vom " + df_spool.parse(fileDate));
                        // The spool file is deleted only after upload returns. If upload throws,
                        // the loop ends and this file and all later ones stay queued for the next
                        // run.
                        ddu.upload(file, fileName, FCAConstants.Application.EPLUS, null, null);
                        logger.info("Upload erfolgreich durchgeführt");

                        // Nach erfolgreichem Upload die Datei aus dem Arbeitsverzeichnis löschen
                        if (!file.delete()) {
                            logger.error("Bereinig: Konnte die Datei " + file.getAbsolutePath() + " nicht löschen!");
                        }
                    }
                }
            }

        } catch (final DDUException e) {
            logger.error("Es konnten keine Daten vom DDU-Server geladen werden", e);

        } catch (final IOException e) {
            logger.error("Fehler während dem Download vom DDU-Server", e);

        } catch (final ParseException e) {
            logger.error("Fehler während dem Download vom DDU-Server", e);
        }

        // This step runs even if login, download or upload failed, so files left in the spool from
        // earlier runs are still delivered.
        final File[] filesArr = inSpool.listFiles();
        if (filesArr == null || filesArr.length <= 0) {
            // Keine Dateien im Spool
            return;
        }
        // Arrays des File[] zu einem List<File> wandeln
        // => gibt mehr Methoden zum verarbeiten
        final List<File> files = new ArrayList<File>(Arrays.asList(filesArr));

        // Liste "sortieren" => aelteste Datei ist oben
        // Name => nicht Änderungsdatum, es muss am Namen sichtbar sein
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(final File o1, final File o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        ///////////////////////////////////////////////////////////////////
        // Spool
        for (final File file : files) {
            if (file.isDirectory()) {
                continue;
            }
            // Der Dateiname aus dem Spool setzt sich zusammen aus:
            // Erstellungsdatum am DDU-Server + "_" + Datei-Name, wie sie am DDU-Server hiess
            final String fileDate = file.getName().substring(0, 14); // die ersten 14 Zeichen sind das Datum
            final String fileName = file.getName().substring(15); // alles nach dem ersten "_" ist der Dateiname
            try {
                final Date dduCreateDate = df_spool.parse(fileDate);

                // The lookup is by exact name. A file whose receiver was removed after the
                // download ends up in the core work path with the prefix "UNKNOWN_".
                final DDUReceiver receiver = receivers.get(fileName);
                if (receiver != null) {
                    // Kopiere die Datei in den Eingangsordner
                    final File inFile = new File(inPath, fileName);
                    FileUtils.copy(file, inFile);

                    logger.debug("Übergabe von " + inFile.getAbsolutePath() + " an den zugehörigen Receiver");
                    receiver.receiveFile(fileName, inFile, dduCreateDate);

                    // Nach erfolgreicher Übergabe die Datei aus dem Spoolverzeichnis löschen
                    if (!file.delete()) {
                        logger.error("Bereinig: Konnte die Datei " + file.getAbsolutePath() + " nicht löschen!");
                    }

                } else {
                    // Kein Receiver für die Datei vorhanden, die Datei wird verschoben
                    final File debugFile = new File(serviceContext.getServerContext().getServerProperties().getCoreWorkPath(),
                            "UNKNOWN_" + file.getName());
                    logger.warn("Der Datei " + fileName + " ist kein Listener zugeordnet. Die Datei wird nach "
                            + debugFile.getAbsolutePath() + " verschoben");
                    try {
                        FileUtils.move(file, debugFile);
                    } catch (final IOException e) {
                        logger.error("Fehler beim Verschieben von " + file.getAbsolutePath() + " nach "
                                + debugFile.getAbsolutePath(),
                                e);
                        // Deleting after a failed move keeps an unmatched file from being reported
                        // again every hour.
                        if (!file.delete()) {
                            logger.error("Bereinig: Konnte die Datei " + file.getAbsolutePath() + " nicht löschen!");
                        }
                    }
                }

            } catch (final DDUReceiverException e) {
                // Wenn ein Fehler in der Datenverarbeitung aufgetreten ist, dann wird die
                // Datei nicht geloescht, sondern wird beim naechsten Durchgang erneut verarbeitet
                logger.error("Fehler bei der Verarbeitung von " + file.getAbsolutePath()
                        + ". Die Datei bleibt im Spool-Verzeichnis und wird für den nächsten Turnus erneut verarbeitet", e);

                // The file stays in the spool, so it is handed to the receiver again every hour
                // and this mail is sent on each failing run.
                serviceContext.getServerContext().getMailEngine().sendNotification(
                        MailServer.NotificationType.Error, SpecialRecipient.VENDOR, "FIAT::DDU",
                        "Fehler bei der Dateiverarbeitung durch den Receiver",
                        "Während der Verarbeitung der Datei '" + file.getAbsolutePath() + "' kam es zu einer Ausnahme", e);

            } catch (final IOException e) {
                // Like receiver errors, copy errors are retried. The spool file stays in the
                // spool and is processed again on the next run.
                logger.error("Fehler beim kopieren von " + file.getAbsolutePath()
                        + " in das vorgesehene Verabeitungsverzeichnis " + inPath.getAbsolutePath()
                        + ". Die Datei bleibt im Spool-Verzeichnis und wird für den nächsten Turnus erneut verarbeitet", e);

            } catch (final ParseException e) {
                // Wenn ein Fehler in der Datenverarbeitung aufgetreten ist, dann wird die
                // Datei nicht geloescht, sondern wird beim naechsten Durchgang erneut verarbeitet
                logger.error("Fehler bei der Verarbeitung von " + file.getAbsolutePath()
                        + ". Die Datei bleibt im Spool-Verzeichnis und wird für den nächsten Turnus erneut verarbeitet", e);

                // An unparsable prefix never becomes parsable, so this file is reported on every
                // run until it is removed by hand.
                serviceContext.getServerContext().getMailEngine().sendNotification(
                        MailServer.NotificationType.Error, SpecialRecipient.VENDOR, "FIAT::DDU",
                        "Fehler bei der Dateiverarbeitung durch den Receiver",
                        "Während der Verarbeitung der Datei '" + file.getAbsolutePath() + "' kam es zu einer Ausnahme", e);
            }
        }
    }

    private synchronized void start() throws SchedulerException {
        // Fires at second 0 of minute 15 of every hour. The job data carries this instance, which
        // DDUTransfererCronJob reads back.
        cronJobData = serviceContext.getServerContext().getCronEngine()
                .addQuarzCronJobFlex(
                        DDUTransfererCronJob.class,
                        "0 15 * * * ?", // jede Stunde 15 Minuten nach der vollen Stunde
                        JobData.CreateJobData(DDUTransfererCronJob.DDUTransferObject, this));
    }

    private synchronized void stop() {
        try {
            if (cronJobData != null) {
                logger.info("DDUTransfer wird angehalten");
                serviceContext.getServerContext().getCronEngine().getScheduler()
                        .deleteJob(cronJobData.getJobDetail().getKey());
                // Cleared so the next addDDUReciever schedules a new job. If deleteJob throws, the
                // field stays set and no new job is started.
                cronJobData = null;
            }

        } catch (final SchedulerException e) {
            logger.error("Fehler beim Beenden des DDUTransfer", e);
        }
    }
}
