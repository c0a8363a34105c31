/*
 * Runs a per-company file exchange with a remote XML-over-HTTP parts service for Brand.JAGUAR and
 * Brand.LANDROVER. Outgoing reports generated by the DMS are archived, queued on a spooler and
 * uploaded one at a time. Incoming files are listed, downloaded, archived, imported into the DMS
 * and then acknowledged. startStopService validates each enabled company's settings, registers a
 * CompanySettings in enabledCompanies and schedules two Quartz cron jobs whose job data carries
 * this context and those settings; the spooler then drives process, which calls transfer.
 * configChange only validates proposed settings, and the servlet method doInitialExport schedules
 * a one-off export. Every call to the server runs under one shared lock, and a non-temporary error
 * reply calls stop, which clears every company and its jobs.
 */
package de.pridanex.core.service.manufacturer.jlr.rim;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.mail.Attachment;
import de.pridanex.api.mail.MailServer.NotificationType;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.spool.ProcessingException;
import de.pridanex.api.spool.RetryTriggerIntervall;
import de.pridanex.api.spool.Spooler;
import de.pridanex.api.spool.SpoolerEntity;
import de.pridanex.api.spool.SpoolerException;
import de.pridanex.api.spool.SpoolerProcessor;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.PersistenceConfiguration;
import de.pridanex.core.dms.DMSDAO;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.httpserver.RequestWithTimeouts;
import de.pridanex.core.service.manufacturer.jlr.JLRService;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.DownloadFileAcknowledgement;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileDownload;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileDownloadRequest;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileError;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileList;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileListRequest;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileName;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileUploadRequest;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.ObjectFactory;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.UploadFileAcknowledgement;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.DateUtils;
import de.fernausoft.commons.JSONUtils;
import de.fernausoft.commons.config.AbstractConfig;
import de.fernausoft.commons.crypt.CrypterException;
import de.bravania.shared.Brand;
import de.bravania.shared.ErrorCode;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.config.Configuration;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.DatabaseFileServer;
import de.bravania.shared.db.file.metadata.Metadata.Direction;
import de.bravania.shared.service.manufacturer.jlr.ConfigurationParameter;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.log4j.Logger;
import org.javatuples.Pair;
import org.json.JSONObject;
import org.quartz.SchedulerException;

/**
 * Serves three roles: the processor of the upload spooler, the generic servlet registered under
 * "JLR::RIM", and a holder of configuration parameters. PSK and the RIM_JAGUAR_URL and
 * RIM_LANDROVER_URL keys are not declared in this class, so by Java's rules they are inherited
 * from one of the implemented interfaces.
 */
public class RIMContext implements SpoolerProcessor, ConfigurationParameter, GenericServlet {

    private static final Logger logger = Logger.getLogger(RIMContext.class);
    /**
     * Fallback endpoints per brand. requestFileList, downloadFile, acknowledgeFile and transfer
     * read RIM_JAGUAR_URL or RIM_LANDROVER_URL from the service configuration and pass these
     * constants as the default to getString.
     */
    private static final String JAGUAR_URL = "https://www.jlr.unipart.co.uk/unidial/uprnet/P/UprMain02";
    private static final String LANDROVER_URL = "https://www.jlr.unipart.co.uk/unidial/uprnet/P/UprMain28";

    /**
     * Keys in the service's local PersistenceConfiguration, always passed together with the
     * company number. One key holds the date of the last complete download run; the other holds
     * file names that were downloaded and imported but not yet acknowledged. Each brand has its
     * own pair, so one brand's progress does not affect the other's.
     */
    private static final String SETTINGS_RIM_JAGUAR_LAST_DOWNLOAD = "company[{company}].rim.jaguar.last-download";
    private static final String SETTINGS_RIM_JAGUAR_OUTSTANDING_ACKNOWLEDGES = "company[{company}].rim.jaguar.outstanding-acknowledges";

    private static final String SETTINGS_RIM_LANDROVER_LAST_DOWNLOAD = "company[{company}].rim.landrover.last-download";
    private static final String SETTINGS_RIM_LANDROVER_OUTSTANDING_ACKNOWLEDGES = "company[{company}].rim.landrover.outstanding-acknowledges";

    /**
     * Entry point to configuration, local settings, and the DMS, mail, cron, database and spooler
     * engines through its service context.
     */
    private JLRService serviceEntry;
    /**
     * Queue of RIMTransferEntity uploads. It is created in the constructor, started by
     * startStopService only when at least one company is active, and stopped by stop.
     */
    private Spooler spooler;
    /**
     * Active companies keyed by company number. Only activateCompany fills the map and only stop
     * empties it. process, genericServletRequest and the scheduled runs read it, so a missing
     * entry means the company is not active. The lock object declared below is held by transfer
     * and doDailyDownloads, so an upload and a download run never talk to the server at the same
     * time.
     */
    private Map<Integer, CompanySettings> enabledCompanies = new ConcurrentHashMap<>();
    // Eine Schnittstelle für ALLE Marken / Firmen
    private Object singleTransferLock = new Object();

    /**
     * Creates and configures the spooler but does not start it; startStopService starts it once a
     * company is registered. The constructor also registers this object as the generic message
     * receiver for genericServletRequest calls.
     */
    public RIMContext(final JLRService serviceEntry) throws SpoolerException {
        this.serviceEntry = serviceEntry;

        this.spooler = serviceEntry.getServiceContext().getServerContext().getSpoolerEngine().createSpooler("M017_RIM", null);
        this.spooler.setRetryTriggerIntervall(RetryTriggerIntervall.trigger_60);
        this.spooler.setProcessor(this);

        // Den Generic-Message-Receiver starten
        serviceEntry.getServiceContext().getServerContext().getGenericMessageReceiverContext().setGenericServerMessageReceiver("JLR::RIM", this);

    }

    /**
     * Validates proposed settings without activating anything. The CompanySettings built by
     * checkAndCreateConfig is discarded; startStopService builds the live ones later from stored
     * configuration. Companies are checked in the order getFirmen returns them. The first failing
     * company marks its keys as errors and ends the method, so companies after it get no test
     * result from here.
     */
    public void configChange(final ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {

        // Alle Einstellungen prüfen
        for (Firma firma : serviceEntry.getServiceContext().getServerContext().getDmsEngine().getFirmen()) {
            final int company = firma.getFirmenNr();

            // ob dienst aktiv ist
            ConfigurationChangeEntry enableEntry = event.getConfigurationChangeEntry(company, "company[{company}].rim.enabled");

            // Wenn der Dienst aktiviert werden soll
            if (enableEntry.getNewValue().getBoolean()) {

                // Only companies whose new enabled value is true are validated. A disabled company
                // falls through to the OK result below even when its credentials are empty.
                try {
                    String jaguarPW = null;
                    // Jaguar-Passwort entschlüsseln, falls vorhanden
                    ConfigurationChangeEntry entry = event.getConfigurationChangeEntry(company, "company[{company}].rim.jaguar.password");
                    // Stored passwords are encrypted: getByteArray with PSK yields the plain
                    // bytes, and new String turns them into text with the platform default
                    // charset. An empty entry leaves the password null, which checkAndCreateConfig
                    // rejects only for an enabled brand.
                    if (entry.getNewValue().isNotEmpty()) {
                        jaguarPW = new String(entry.getNewValue().getByteArray(PSK));
                    }
                    String landroverPW = null;
                    // Landrover-Passwort entschlüsseln, falls vorhanden
                    entry = event.getConfigurationChangeEntry(company, "company[{company}].rim.landrover.password");
                    if (entry.getNewValue().isNotEmpty()) {
                        landroverPW = new String(entry.getNewValue().getByteArray(PSK));
                    }
                    // Called only for its RIMException. Missing credentials for an enabled brand
                    // abort the check here, and the returned settings are thrown away.
                    checkAndCreateConfig(
                            company,
                            // Ob Jaguar aktiviert ist
                            event.getConfigurationChangeEntry(company, "company[{company}].rim.jaguar.enabled").getNewValue().getBoolean(),
                            // Jaguar Benutzername
                            event.getConfigurationChangeEntry(company, "company[{company}].rim.jaguar.username").getNewValue().getString(),
                            // Jaguar Passwort
                            jaguarPW,
                            // ob Landrover aktiviert ist
                            event.getConfigurationChangeEntry(company, "company[{company}].rim.landrover.enabled").getNewValue().getBoolean(),
                            // Landrover benutzername
                            event.getConfigurationChangeEntry(company, "company[{company}].rim.landrover.username").getNewValue().getString(),
                            // Landrover Passwort
                            landroverPW
                    );
                } catch (CrypterException | RIMException e) {
                    logger.error("Fehler bei der Übernahme der neuen Einstellungen  für Firma " + company, e);

                    // The error is attached to the enabled entry here and, below, to all seven RIM
                    // keys of this company, so the failure is reported against each related key.
                    enableEntry.setTestResult(ConfigurationChangeEntry.Result.Error, "Fehler in den Einstellungen für Firma " + company + ": " + e.getLocalizedMessage());

                    event.setErrorTestResults(
                            "Fehler in den Einstellungen für Firma " + company + ": " + e.getLocalizedMessage(),
                            new String[]{
                                AbstractConfig.transformKey(company, "company[{company}].rim.enabled"),
                                AbstractConfig.transformKey(company, "company[{company}].rim.jaguar.enabled"), // Ob Jaguar aktiviert ist
                                AbstractConfig.transformKey(company, "company[{company}].rim.jaguar.username"), // Jaguar Benutzername
                                AbstractConfig.transformKey(company, "company[{company}].rim.jaguar.password"),

                                AbstractConfig.transformKey(company, "company[{company}].rim.landrover.enabled"), // ob Landrover aktiviert ist
                                AbstractConfig.transformKey(company, "company[{company}].rim.landrover.username"), // Landrover benutzername
                                AbstractConfig.transformKey(company, "company[{company}].rim.landrover.password")
                            });
                    // Leaves the whole method. Companies after this one are neither validated nor
                    // marked OK.
                    return;
                }
            }

            // Alles in allem... bestens
            event.setOkTestResults(new String[]{
                AbstractConfig.transformKey(company, "company[{company}].rim.enabled"),
                AbstractConfig.transformKey(company, "company[{company}].rim.jaguar.enabled"), // Ob Jaguar aktiviert ist
                AbstractConfig.transformKey(company, "company[{company}].rim.jaguar.username"), // Jaguar Benutzername
                AbstractConfig.transformKey(company, "company[{company}].rim.jaguar.password"),

                AbstractConfig.transformKey(company, "company[{company}].rim.landrover.enabled"), // ob Landrover aktiviert ist
                AbstractConfig.transformKey(company, "company[{company}].rim.landrover.username"), // Landrover benutzername
                AbstractConfig.transformKey(company, "company[{company}].rim.landrover.password")
            });
        }
    }

    /**
     * Rebuilds the running state from stored configuration. Everything is stopped first, so a
     * repeated call does not double the cron jobs. For each company with rim.enabled true, the
     * passwords are decrypted, the settings validated and the jobs scheduled. A CrypterException,
     * or a RIMException from checkAndCreateConfig or activateCompany, ends the loop and
     * propagates. Companies activated before that failure stay active.
     */
    public void startStopService() throws RIMException {
        stop(); // Stoppen

        // When the service itself is disabled, nothing is restarted and the state stays as stop
        // just cleared it.
        if (serviceEntry.isEnabled()) {
            Configuration config = serviceEntry.getConfiguration();

            try {
            for (Firma company : serviceEntry.getServiceContext().getServerContext().getDmsEngine().getFirmen()) {
                int firma = company.getFirmenNr();

                // With the default false, a company without a stored rim.enabled value is skipped.
                if (config.getBoolean(firma, "company[{company}].rim.enabled", false)) {
                    try {
                        String jaguarPW = null;
                        // The same decryption as in configChange, but read from the stored
                        // configuration instead of the change event.
                        if (config.isNotEmpty(firma, "company[{company}].rim.jaguar.password")) {
                            jaguarPW = new String(config.getByteArray(firma, "company[{company}].rim.jaguar.password", PSK));
                        }

                        String landroverPW = null;
                        if (config.isNotEmpty(firma, "company[{company}].rim.landrover.password")) {
                            landroverPW = new String(config.getByteArray(firma, "company[{company}].rim.landrover.password", PSK));
                        }

                        CompanySettings settings = checkAndCreateConfig(
                                firma,
                                // Ob Jaguar aktiviert ist
                                config.getBoolean(firma, "company[{company}].rim.jaguar.enabled"),
                                // Jaguar Benutzername
                                config.getString(firma, "company[{company}].rim.jaguar.username"),
                                // Jaguar Passwort
                                jaguarPW,
                                // ob Landrover aktiviert ist
                                config.getBoolean(firma, "company[{company}].rim.landrover.enabled"),
                                // Landrover benutzername
                                config.getString(firma, "company[{company}].rim.landrover.username"),
                                // Landrover Passwort
                                landroverPW
                        );

                        // The company enters enabledCompanies only inside activateCompany, after
                        // both of its cron jobs were created.
                        activateCompany(settings);
                    } catch (CrypterException e) {
                        // Wraps the decryption failure so the caller sees a RIMException that
                        // names the company.
                        throw new RIMException("Fehler beim Starten von RIM für Firma " + firma, e);
                    }
                }
            } // Alle Firmen suchen
            } finally {
                // The spooler starts only after the companies have been entered in enabledCompanies.
                if (!enabledCompanies.isEmpty()) {
                    // Runs even when the loop above threw, so uploads for companies registered
                    // before the failure are still processed. With no company registered, the
                    // spooler stays stopped from the initial stop call.
                    spooler.start();
                }
            }
        } // Service ist aktiv
    }

    /**
     * Stops the spooler, deletes every Quartz job recorded on each active company's settings, and
     * empties enabledCompanies. process and doDailyDownloads call it after a non-temporary error
     * reply, so one company's error halts all companies until startStopService is called again. A
     * SchedulerException is only logged.
     */
    public void stop() {
        try {
            spooler.stop();

            // Alle Jobs der bislang aktivierten Firmen beenden
            for (CompanySettings settings : enabledCompanies.values()) {
                for (CronJobData cronJobData : settings.getCronJobDatas()) {
                    // The JobDetail key identifies the job that addQuarzCronJobFlex created in
                    // activateCompany.
                    serviceEntry.getServiceContext().getServerContext().getCronEngine().getScheduler().deleteJob(cronJobData.getJobDetail().getKey());
                }
            }

            // Alle Firmen-Settings erstmal raus
            enabledCompanies.clear();

            logger.info("Die Schnittstelle RIM wurde für alle Firmen angehalten");
        } catch (SchedulerException e) {
            logger.error("Fehler beim Stoppen der Dienste. Beim entfernen aktueller Einstellungen gab es eine Ausnahme", e);
        }
    }

    /**
     * No per-batch setup is needed; process handles each entity on its own.
     */
    @Override
    public void startProcess() throws ProcessingException {
    }

    /**
     * Handles one spooled upload. Entries that cannot be sent are only logged and the method
     * returns normally, so no failure is signalled for them. That covers a company outside 1 to 9,
     * a brand other than JAGUAR or LANDROVER, an inactive company, or a brand disabled for the
     * company. A failed upload is reported to the spooler by throwing ProcessingException.
     */
    @Override
    public void process(SpoolerEntity entity) throws ProcessingException {

        // The cast relies on every entity of this spooler being a RIMTransferEntity, which is what
        // doDaiyExports and doInitialExport enqueue.
        RIMTransferEntity transferObject = (RIMTransferEntity) entity.getData();
        int company = transferObject.getCompany();

        // Looked up before validation. Null means the company is not active, which the third
        // branch checks.
        CompanySettings settings = enabledCompanies.get(company);

        // Example: an entry for company 0 or 12 is dropped here, before the settings or brand are
        // looked at.
        if (company < 1 || company > 9) {
            LoggerUtils.warn(logger, "[Firma:{0}, Marke:{1}, Datei{2}, ExportDatum:{3,date,dd.MM.yy HH:mm} Uhr] Ungültige Firma. Die Datei wird verworfen!", new Object[]{company, transferObject.getBrand(), transferObject.getFileName(), entity.getEnqueueDate()});

        } else if (transferObject.getBrand() != Brand.JAGUAR && transferObject.getBrand() != Brand.LANDROVER) {
            LoggerUtils.warn(logger, "[Firma:{0}, Marke:{1}, Datei{2}, ExportDatum:{3,date,dd.MM.yy HH:mm} Uhr] Ungültige Marke. Die Datei wird verworfen!", new Object[]{company, transferObject.getBrand(), transferObject.getFileName(), entity.getEnqueueDate()});

        } else if (settings == null) {
            // Wenn bis jetzt keine Daten vorhanden sind, dann wurde JLR-RIM für diese Firma nicht aktiviert
            LoggerUtils.warn(logger, "[Firma:{0}, Marke:{1}, Datei{2}, ExportDatum:{3,date,dd.MM.yy HH:mm} Uhr] Für die angegeben Firma wurde keine Konfiguration festgelegt. Die Datei wird verworfen!", new Object[]{company, transferObject.getBrand(), transferObject.getFileName(), entity.getEnqueueDate()});

        } else if ((transferObject.getBrand() == Brand.LANDROVER && !settings.isLandroverEnabled()) || (transferObject.getBrand() == Brand.JAGUAR && !settings.isJaguarEnabled())) {
            // Die Marke ist für diese Firma nicht freigegeben
            LoggerUtils.warn(logger, "[Firma:{0}, Marke:{1}, Datei{2}, ExportDatum:{3,date,dd.MM.yy HH:mm} Uhr] Die angegebene Marke wurde für diese Firma nicht freigegeben. Die Datei wird verworfen!", new Object[]{company, transferObject.getBrand(), transferObject.getFileName(), entity.getEnqueueDate()});

        } else {
            // Hier also wirklich ein upload starten...
            try {
                // transfer takes the shared transfer lock, so this call blocks while a download
                // run is in progress.
                transfer(transferObject.getBrand(), settings, transferObject.getFileName(), transferObject.getFileContent());
            } catch (RIMException e) {
                // RIMException covers local failures such as marshalling errors, unexpected reply
                // types or runtime errors. The file content is mailed to the vendor recipient
                // before the failure is signalled.
                LoggerUtils.error(logger, e, "[Firma:{0}, Marke:{1}, Datei:{2}, ExportDatum:{3,date,dd.MM.yy HH:mm} Uhr] Unbekannter Fehler während der Übertragung einer Datei. Wiederholung zu einem späteren Zeitpunkt.", new Object[]{company, transferObject.getBrand(), transferObject.getFileName(), entity.getEnqueueDate()});

                // Hersteller per Mail benachrichtigen
                try {
                    // The content exists only in the entity, so it is written to a temporary file
                    // in ISO8859-15 to serve as the mail attachment.
                    File tmpFile = File.createTempFile("tmp", null);
                    Utils.writeStringToFile(tmpFile, transferObject.getFileContent(), "ISO8859-15");

                    serviceEntry.getServiceContext().getServerContext().getMailEngine().sendNotification(
                        NotificationType.Error,
                        SpecialRecipient.VENDOR,
                        "JLR::RIM",
                        "Unbekannter Fehler in RIM",
                        "Während des Uploads einer Datei auf den Unipert-Server kam es zu einer unbekannten Ausnahme:\n" + e.getLocalizedMessage() + "\n\nEine manuelle Ursachenforschung ist möglicherweise nötig!\nEs wird später automatisiert ein Wiederholungsvorgang durchgeführt!", e,
                        new Attachment[]{Attachment.fromFile(tmpFile, transferObject.getFileName())}
                    );

                    // Deleted right after sendNotification returns. An IOException while writing
                    // or mailing is swallowed so that the ProcessingException below is still
                    // thrown.
                    tmpFile.delete();
                } catch (IOException e1) {
                }

                throw new ProcessingException("Fehler bei der Übertragung der Daten", e);

            } catch (IOException e) {
                // IOException covers network faults and HTTP statuses other than 200. It is logged
                // as a warning only, with no mail.
                LoggerUtils.warn(logger, e, "[Firma:{0}, Marke:{1}, Datei{2}, ExportDatum:{3,date,dd.MM.yy HH:mm} Uhr] Allgemeiner Übertragungsfehler (Netzwerkprobleme?). Wiederholdungsversuch zu einem späteren Zeitpunkt.", new Object[]{company, transferObject.getBrand(), transferObject.getFileName(), entity.getEnqueueDate()});
                throw new ProcessingException("Temporärer Fehler bei der Übertragung der Daten (Netzwerkprobleme?)", e);

            } catch (UnipartException e) {
                // Fehler mit dem Code 1002 sind temporär und werden nur als Warnung protokolliert
                if ("1002".equals(e.getActionCode())) {
                    LoggerUtils.warn(logger, e, "[Firma:{0}, Marke:{1}, Datei{2}, ExportDatum:{3,date,dd.MM.yy HH:mm} Uhr] Unipart meldet einen temporären Fehler bei der Übertragung der Daten. Wiederholdungsversuch zu einem späteren Zeitpunkt.", new Object[]{company, transferObject.getBrand(), transferObject.getFileName(), entity.getEnqueueDate()});
                } else {
                    // Any action code other than "1002", including null, mails the vendor
                    // recipient and calls stop, which halts every company, not just this one.
                    LoggerUtils.error(logger, e, "[Firma:{0}, Marke:{1}, Datei{2}, ExportDatum:{3,date,dd.MM.yy HH:mm} Uhr] Unipart meldet einen Fehler bei der Übertragung der Daten. Manuelle Ursachenforschung notwendig! Das System wird keine weiteren Arbeiten mehr durchführen!", new Object[]{company, transferObject.getBrand(), transferObject.getFileName(), entity.getEnqueueDate()});

                    serviceEntry.getServiceContext().getServerContext().getMailEngine().sendNotification(
                        NotificationType.Error,
                        SpecialRecipient.VENDOR,
                        "JLR::RIM",
                        "Unipart meldet Fehler - RIM wird angehalten. Manuelle Prüfung nötig!",
                        "Unipart meldet einen Fehler während der Übertragung von Dateien auf den Server:\n" + e.getLocalizedMessage() + "\n\nEine manuelle Ursachenforschung wird daraufhin vorgeschrieben!\nDas System wird keine weiteren Arbeiten mehr durchführen und muss manuell wieder gestartet werden!", e
                    );

                    // Dienst beenden
                    stop();
                }

                // Thrown for both the temporary and the fatal case, so the spooler sees a failure
                // either way.
                throw new ProcessingException("Temporärer Fehler bei der Übertragung der Daten", e);
            }
        }
    }

    @Override
    public void finishProcess() {
    }

    // =========================================================================
    @Override
    public GenericServletResponse genericServletRequest(String method, GenericServletParameter param) throws GenericException {
        // Request parameters arrive as JSON. The only method name served is doInitialExport.
        JSONObject params = param.getRequestParameter();

        if ("doInitialExport".equals(method)) {
            // A missing company or brand fails here, before any lookup.
            JSONUtils.requireParametersNonNull(params, "company", "brand");
            int company = params.getInt("company");
            // Brand.valueOf throws IllegalArgumentException for a name that is not an enum
            // constant; it is not converted into a GenericException here.
            Brand brand = Brand.valueOf(params.getString("brand"));

            // Wenn die Firma gobal deaktiviert wurde, dann wird sie einfach nicht in der Liste auftauchen
            final CompanySettings settings = enabledCompanies.get(company);

            // A company that is inactive, or that stop has dropped, yields null and the request is
            // refused.
            if (settings == null) {
                throw new GenericException(ErrorCode.UNSPECIFIED, "Die angegebene Firma wurde nicht aktiviert");
            }

            // Any brand other than the two handled ones gets NO_SUCH_METHOD, the same answer as an
            // unknown method name.
            if (brand != Brand.JAGUAR && brand != Brand.LANDROVER) {
                throw new GenericException(ErrorCode.NO_SUCH_METHOD, "Gesuchte Methode nicht gefunden");
            }

            if (brand == Brand.JAGUAR && !settings.isJaguarEnabled()) {
                throw new GenericException(ErrorCode.UNSPECIFIED, "Jaguar wurde für diese Firma nicht aktiviert");
            }

            if (brand == Brand.LANDROVER && !settings.isLandroverEnabled()) {
                throw new GenericException(ErrorCode.UNSPECIFIED, "Landrover wurde für diese Firma nicht aktiviert");
            }

            // In 5 Sekunden geht es los mit dem Exportieren
            Utils.getGlobalTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the global timer thread 5000 ms after the request. The settings
                    // object captured now is used even if the company is restarted in between. The
                    // caller has already received VOID, so errors reach only the vendor recipient
                    // by mail.
                    doInitialExport(settings, brand);
                }
            }, 5000L);

            // Instant Zurückkehren
            return GenericServletResponse.VOID;

        } else {
            throw new GenericException(ErrorCode.NO_SUCH_METHOD, "Gesuchte Methode nicht gefunden");
        }
    }

    // =========================================================================
    protected synchronized void doDailyDownloads(final CompanySettings companySettings) {
        // Downloads, imports and acknowledges files for each enabled brand of one company. The
        // method-level lock on this serialises it with doDaiyExports and doInitialExport, and
        // singleTransferLock serialises it with uploads in transfer. For each brand, files already
        // awaiting acknowledgement are left out. Each remaining file is downloaded, archived,
        // imported into the DMS and queued for acknowledgement. Only when all of them succeed is
        // today stored as the last download date. Pending acknowledgements are sent even on a day
        // whose download already completed, and whatever is still unacknowledged is saved for the
        // next run.
        synchronized (singleTransferLock) {
            final int firma = companySettings.getCompanyNumber();
    
            // Brands are handled JAGUAR first, then LANDROVER. An exception that escapes one brand
            // skips every brand after it.
            List<Brand> brands = new ArrayList<>();
            if (companySettings.isJaguarEnabled()) {
                brands.add(Brand.JAGUAR);
            }
            if (companySettings.isLandroverEnabled()) {
                brands.add(Brand.LANDROVER);
            }
    
            // The local settings carry the per-brand progress state from one run to the next.
            final PersistenceConfiguration localSettings = serviceEntry.getSettings();
    
            Brand brand = null;
            File file = null;
            // A deque, so acknowledgements go out in insertion order and each leaves only after
            // the server accepted it.
            Deque<String> outstandingAcknowledges = new LinkedList<>();
    
            boolean lastDownloadWasToday = false;
    
            try {
                // Für jede Brand einmal
                for (int i = 0; i < brands.size(); i++) {
    
                    brand = brands.get(i);
    
                    // Sicherheitshalber zurücksetzen
                    file = null;
                    // Reset per brand so that a previous brand's file, pending names or date flag
                    // cannot carry over.
                    outstandingAcknowledges.clear();
                    lastDownloadWasToday = false;
    
                    final String lastDownloadSetting = (brand == Brand.JAGUAR ? SETTINGS_RIM_JAGUAR_LAST_DOWNLOAD : SETTINGS_RIM_LANDROVER_LAST_DOWNLOAD);
                    final String outstandingAcknowledgesSetting = (brand == Brand.JAGUAR ? SETTINGS_RIM_JAGUAR_OUTSTANDING_ACKNOWLEDGES : SETTINGS_RIM_LANDROVER_OUTSTANDING_ACKNOWLEDGES);
    
                    // Wurde heute bereits erfolgreich ein Download/empfang durchgeführt?
                    Date d = localSettings.getDate(firma, lastDownloadSetting);
                    // Example: once a run on a given day has stored its date, a later run that day
                    // skips the listing and downloads entirely and only sends any pending
                    // acknowledgements.
                    if (d != null && DateUtils.isToday(d)) {
                        lastDownloadWasToday = true;
                    }
    
                    // Noch ausstehende Bestätigungen laden
                    String[] filenames = localSettings.getStringArray(firma, outstandingAcknowledgesSetting);
                    // A missing setting yields null here and leaves the deque empty.
                    if (filenames != null) {
                        for (String filename : filenames) {
                            outstandingAcknowledges.add(filename);
                        }
                    }
    
                    // Nur wenn heute noch kein Download durchgeführt wurde...
                    try {
                        if (!lastDownloadWasToday) {
    
                            // Abfragen was der Server alles an Dateien zum Download bereitstellt
                            List<String> downloadableFiles = requestFileList(companySettings, brand);
    
                            LoggerUtils.info(logger, "[Firma:{0}, Brand:{1}] Nachfrage nach zur Verfügung stehenden Downloads bei Unipart ergab {2} Treffer", new Object[]{firma, brand.getBrand(), downloadableFiles.size()});
    
                            // Alle Dateien, die noch auf ihre Bestätigung warten, aus der Liste entfernen
                            downloadableFiles.removeAll(outstandingAcknowledges);
    
                            // The names removed by removeAll above were imported in an earlier run
                            // but not yet acknowledged; fetching them again would import them
                            // twice. Example: the saved list is ["A"] and the server lists
                            // ["A","B"]. Only B is downloaded, then A and B are acknowledged in
                            // that order.
                            try {
                                while (downloadableFiles.size() != 0) {
    
                                    // Always takes the head of the list. The name is removed only
                                    // after a successful import, so a failing file is never marked
                                    // as handled.
                                    final String nextFile = downloadableFiles.get(0);
    
                                    // Jetzt eine Datei nach der anderen übertragen
                                    LoggerUtils.debug(logger, "[Firma:{0}, Brand:{1}] Starte Download der Datei {2}", new Object[]{firma, brand.getBrand(), nextFile});
                                    // Writes the reply into the DMS temp directory under the
                                    // server-supplied name.
                                    file = downloadFile(companySettings, brand, nextFile);
    
                                    LoggerUtils.info(logger, "[Firma:{0}, Brand:{1}] Datei {2} wurde erfolgreich geladen und wird jetzt im DMS eingespielt", new Object[]{firma, brand.getBrand(), nextFile});
                                    // Archived before the import so the received data is kept even
                                    // if the import fails.
                                    archiveFileIntoDatabase(firma, file, Direction.Incoming, "Import für " + brand);
    
                                    // Daten in das DMS einspielen
                                    serviceEntry.getServiceContext().getServerContext().getDmsEngine().getDmsDAO().jlrRIMImportOrderConfirmation(firma, brand, file.getName());
    
                                    // Queued for acknowledgement only after the DMS import
                                    // returned. A file whose import failed is not acknowledged in
                                    // this run, so the server can offer it again.
                                    outstandingAcknowledges.add(nextFile);
                                    downloadableFiles.remove(0);
                                    if (!file.delete()) {
                                        logger.error("Konnte die Datei " + file.getAbsolutePath() + " nicht entfernen");
                                    }
                                    // Cleared so the finally block below does not try to delete a
                                    // file that is already gone.
                                    file = null;
                                }
    
                                // Reached only when every listed file was imported. Any exception
                                // above leaves the date unset, so the next run requests the list
                                // again.
                                localSettings.setDate(firma, lastDownloadSetting, new Date());
    
                            } catch (CobolRuntimeException e) {
                                // An import failure ends the loop for this brand without
                                // rethrowing. Files imported so far are still acknowledged below.
                                // The failing file, still referenced by file, is attached to the
                                // warning mail before the finally block deletes it.
                                LoggerUtils.error(logger, e, "[Firma:{0}, Marke:{1}, Datei{2}] Fehler beim einspielen der Daten in das DMS", new Object[]{firma, brand, file.getName()});
    
                                serviceEntry.getServiceContext().getServerContext().getMailEngine().sendNotification(
                                    NotificationType.Warning,
                                    SpecialRecipient.VENDOR,
                                    "JLR::RIM",
                                    "Fehler beim Einspielen von Daten in das DMS",
                                    "Während des Imports von Daten in das DMS kam es zu einer Ausnahme:\n" + e.getLocalizedMessage(), e,
                                    new Attachment[]{Attachment.fromFile(file, file.getName())}
                                );
                            } finally {
                                // Deletes a temp file left behind by a failed download or import;
                                // on success file was already set to null.
                                if (file != null && !file.delete()) {
                                    logger.error("Konnte die Datei " + file.getAbsolutePath() + " nicht entfernen");
                                }
                            }
                        }
    
                        // Alle offenen Bestätigungen durchreichen
                        String fileName = null;
                        // Uses peek instead of poll: a name leaves the deque only after
                        // acknowledgeFile returned, so a failing acknowledgement stays pending and
                        // the finally block saves it.
                        while ((fileName = outstandingAcknowledges.peek()) != null) {
                            acknowledgeFile(companySettings, brand, fileName);
                            outstandingAcknowledges.removeFirst();
                        }
                    } finally {
                        // Alle bislang unbestätigten Dateien merken, damit wir keine Daten aus dem Server verlieren
                        if (outstandingAcknowledges.isEmpty()) {
                            // With nothing pending, the key is removed rather than stored as an
                            // empty array.
                            localSettings.delete(firma, outstandingAcknowledgesSetting);
                        } else {
                            // Das Setting ist nun ein Array, welches bei jedem Aufruf neu erzeugt wird
                            localSettings.setStringArray(firma, outstandingAcknowledgesSetting, outstandingAcknowledges.toArray(new String[0]));
                        }
                    }
                } // Foreach brand
    
            } catch (IOException e) {
                // IOException covers network errors, non-200 replies and unreadable file lists. It
                // is only logged, and the next run starts over from the saved state.
                logger.warn("Allgemeiner Übertragungsfehler (Netzwerkprobleme?). Wiederholdungsversuch zu einem späteren Zeitpunkt.", e);
            } catch (RIMException e) {
                // A RIMException from a local failure is mailed, but it does not stop the service.
                logger.error("Unbekannter Fehler während dem Empfang von Daten. Wiederholdungsversuch zu einem späteren Zeitpunkt.", e);
    
                serviceEntry.getServiceContext().getServerContext().getMailEngine().sendNotification(
                    NotificationType.Error,
                    SpecialRecipient.VENDOR,
                    "JLR::RIM",
                    "Unbekannter Fehler in RIM",
                    "Während des Downloads einer Datei vom Unipert-Server kam es zu einer unbekannten Ausnahme:\n" + e.getLocalizedMessage() + "\n\nEine manuelle Ursachenforschung ist möglicherweise nötig!\nEs wird später automatisiert ein Wiederholungsvorgang durchgeführt!", e
                );
            } catch (UnipartException e) {
    
                // The same split as in process: "1002" only logs a warning, while any other action
                // code mails the vendor recipient and stops all companies.
                if ("1002".equals(e.getActionCode())) {
                    logger.warn("Unipart meldet einen temporären Fehler während des Downloads. Wiederholdungsversuch zu einem späteren Zeitpunkt.", e);
                } else {
                    logger.error("Unipart meldet einen Fehler während des Downloads. Manuelle Ursachenforschung notwendig! Das System wird keine weiteren Arbeiten mehr durchführen!", e);
    
                    serviceEntry.getServiceContext().getServerContext().getMailEngine().sendNotification(
                        NotificationType.Error,
                        SpecialRecipient.VENDOR,
                        "JLR::RIM",
                        "Unipart meldet Fehler - RIM wird angehalten. Manuelle Prüfung nötig!",
                        "Unipart meldet einen Fehler während des Downloads von Dateien:\n" + e.getLocalizedMessage() + "\n\nEine manuelle Ursachenforschung wird daraufhin vorgeschrieben!\nDas System wird keine weiteren Arbeiten mehr durchführen und muss manuell wieder gestartet werden!", e
                    );
    
                    // Dienst beenden
                    stop();
                }
            }
        }
    }

    // =========================================================================
    protected synchronized void doDaiyExports(CompanySettings settings, LocalDateTime nextFireTime) {
        // Generates, archives and queues the daily report for each enabled brand of one company,
        // and on the week's last run the weekly report too. Each generated file is read as IBM850,
        // wrapped into a RIMTransferEntity and handed to the spooler, which uploads it later
        // through process; no server call happens here. Any error except the daily report's
        // no-data status ends the run for the remaining brands and is mailed to the vendor
        // recipient.
        final int firma = settings.getCompanyNumber();

        List<Brand> brands = new ArrayList<>();
        if (settings.isJaguarEnabled()) {
            brands.add(Brand.JAGUAR);
        }
        if (settings.isLandroverEnabled()) {
            brands.add(Brand.LANDROVER);
        }

        Brand brand = null;
        File file = null;
        int currentExportType = 0; // 0=Täglich, 1=wöchentlich
        boolean weeklyExport = false;

        // The weekly report is added only on a Friday run whose nextFireTime falls on another day.
        // Example, assuming nextFireTime is the next firing of the export schedule in
        // activateCompany: at 15:00 the next fire is 18:00 the same day, so only the daily report
        // runs. At 18:00 the next fire is Monday 08:00, so the weekly report is added. A null
        // nextFireTime never adds it.
        if (LocalDateTime.now().getDayOfWeek() == DayOfWeek.FRIDAY && nextFireTime != null && nextFireTime.getDayOfYear() != LocalDateTime.now().getDayOfYear()) {
            weeklyExport = true;
        }

        try {
            // Für jede Brand einmal
            for (int i = 0; i < brands.size(); i++) {

                // Sicherheitshalber resetten
                currentExportType = 0;
                file = null;

                brand = brands.get(i);

                LoggerUtils.info(logger, "[Firma:{0}, Brand:{1}] Starte den täglichen (Mehrfach-)Export (*.rp4)", new Object[]{firma, brand.getBrand()});

                final DMSDAO dmsDao = serviceEntry.getServiceContext().getServerContext().getDmsEngine().getDmsDAO();

                String fileContent = null;

                try {
                    // Generates the report file in the DMS and returns it. A CobolRuntimeException
                    // from this call is checked for the no-data status below.
                    file = dmsDao.jlrRIMGenerateDailyReport(firma, brand);

                    // Der IMPORTCOBOL legt die Datei in CP850 an
                    archiveFileIntoDatabase(firma, file, Direction.Outgoing, "Täglicher Export für " + brand.getBrand());

                    // The content is copied into the entity because the file may be deleted right
                    // after queueing.
                    fileContent = Utils.readFileContentAsString(file, "IBM850");
                    // enqueue can throw SpoolerException; the outer catch handles it with the
                    // current file as attachment.
                    spooler.enqueue(RIMTransferEntity.from(firma, brand, file.getName(), fileContent));

                    // In debugging mode generated files are kept on disk.
                    if (!serviceEntry.isDebuggingEnabled()) {
                        if (!file.delete()) {
                            logger.warn("Die Datei " + file.getAbsolutePath() + " konnte zur Bereinigung nicht gelöscht werden!");
                        }
                    }
                } catch (CobolRuntimeException e) {
                    // Status 51: Es sind keine Daten angefallen, alle anderen Fehler weiterwerfen
                    if (e.getStatusCode() == 51) {
                        LoggerUtils.warn(logger, "[Firma:{0}, Brand:{1}] Es sind keine Daten für den täglichen (Mehrfach-)Export angefallen", new Object[]{firma, brand.getBrand()});
                    } else {
                        // Rethrown to the outer catch, which ends all remaining brands. The
                        // no-data case instead continues with the weekly check for the same brand.
                        throw e;
                    }
                }

                // Prüfen wir heute nen wöchentliches Erstellen?
                if (weeklyExport) {

                    // Switches the wording of any later error mail to weekly.
                    currentExportType = 1;

                    LoggerUtils.info(logger, "[Firma:{0}, Brand:{1}] Starte den wöchentlichen Export (*.rp3)", new Object[]{firma, brand.getBrand()});

                    // Unlike the daily report, a no-data status here is not filtered and goes
                    // straight to the outer catch.
                    file = dmsDao.jlrRIMGenerateWeeklyReport(firma, brand);

                    // Der IMPORTCOBOL legt die Datei in CP850 an
                    archiveFileIntoDatabase(firma, file, Direction.Outgoing, "Wöchentlicher Export für " + brand.getBrand());

                    fileContent = Utils.readFileContentAsString(file, "IBM850");
                    spooler.enqueue(RIMTransferEntity.from(firma, brand, file.getName(), fileContent));

                    if (!serviceEntry.isDebuggingEnabled()) {
                        if (!file.delete()) {
                            logger.warn("Die Datei " + file.getAbsolutePath() + " konnte zur Bereinigung nicht gelöscht werden!");
                        }
                    }
                }

            } // Für alle Brands

        } catch (CobolRuntimeException e) {
            logger.error("Es gab einen Fehler während des Exports aus dem DMS", e);

            // brand in the message is the brand being processed when the failure occurred.
            serviceEntry.getServiceContext().getServerContext().getMailEngine().sendNotification(
                NotificationType.Error,
                SpecialRecipient.VENDOR,
                "JLR::RIM",
                "Fehler während des Exports",
                MessageFormat.format("Während des {0} Exports für die Firma {1} und dem Hersteller {2} kam es zu einer Ausnahme", currentExportType == 0 ? "täglichen" : "wöchentlichen", firma, brand), e
            );
        } catch (IOException | SpoolerException e) {
            logger.error("Es gab einen Fehler während der Abstellung des Exports in den Spooler", e);

            // Attaches the most recently generated report; file is still null when the failure
            // came before the first report was generated.
            Attachment att = file != null ? Attachment.fromFile(file) : null;
            serviceEntry.getServiceContext().getServerContext().getMailEngine().sendNotification(
                NotificationType.Error,
                SpecialRecipient.VENDOR,
                "JLR::RIM",
                "Fehler während des Exports",
                MessageFormat.format("Während des {0} Exports für die Firma {1} und dem Hersteller {2} kam es zu einer Ausnahme bei der Übergabe an den Spooler", currentExportType == 0 ? "täglichen" : "wöchentlichen", firma, brand), e,
                new Attachment[]{att}
            );
        } catch (RuntimeException e) {
            // Catches unchecked failures from the DMS, file reading or archiving, so they are
            // mailed instead of thrown to the caller.
            logger.error("Es gab einen Fehler unbekannten Fehler während der Erzeugung der Daten", e);

            Attachment att = file != null ? Attachment.fromFile(file) : null;
            serviceEntry.getServiceContext().getServerContext().getMailEngine().sendNotification(
                NotificationType.Error,
                SpecialRecipient.VENDOR,
                "JLR::RIM",
                "Fehler während des Exports",
                MessageFormat.format("Während des {0} Exports für die Firma {1} und dem Hersteller {2} kam es zu einer unbekannten Ausnahme", currentExportType == 0 ? "täglichen" : "wöchentlichen", firma, brand), e,
                new Attachment[]{att}
            );
        }
    }

    // =========================================================================
    private synchronized void doInitialExport(CompanySettings settings, Brand brand) {
        // Produces the one-off initial export for one brand. The DMS returns two files, and both
        // are archived first. Then the stock profile, followed by the sales records, is read as
        // IBM850, queued on the spooler, and deleted unless debugging is on. It runs on the timer
        // thread scheduled by genericServletRequest and, being synchronized on this, never
        // overlaps the daily export or download methods. Errors are mailed, not thrown.
        final int firma = settings.getCompanyNumber();

        File file = null;

        try {
            DMSDAO dmsDao = serviceEntry.getServiceContext().getServerContext().getDmsEngine().getDmsDAO();
            // Value0 of the pair is treated as the stock profile file and value1 as the sales
            // records file, matching the archive descriptions and queue order below.
            Pair<File, File> files = dmsDao.jlrRIMGenerateInitialReport(firma, brand);

            // Der IMPORTCOBOL legt die Datei in CP850 an
            // 1...
            archiveFileIntoDatabase(firma, files.getValue0(), Direction.Outgoing, "Initialexport (Lost Sales and stock profile) für " + brand.getBrand());
            // 2...
            archiveFileIntoDatabase(firma, files.getValue1(), Direction.Outgoing, "Initialexport (Sales records) für " + brand.getBrand());

            // Zuerst den Bestand (LostSalesAndStockProfile)
            file = files.getValue0();
            // Queued first. If reading or queueing it fails, the sales records are not queued at
            // all.
            String fileContent = Utils.readFileContentAsString(file, "IBM850");
            spooler.enqueue(RIMTransferEntity.from(firma, brand, file.getName(), fileContent));

            if (!serviceEntry.isDebuggingEnabled()) {
                if (!file.delete()) {
                    logger.warn("Die Datei " + file.getAbsolutePath() + " konnte zur Bereinigung nicht gelöscht werden!");
                }
            }

            // Dann die Umsatzdaten (SalesRecords)
            file = files.getValue1();
            fileContent = Utils.readFileContentAsString(file, "IBM850");
            spooler.enqueue(RIMTransferEntity.from(firma, brand, file.getName(), fileContent));

            if (!serviceEntry.isDebuggingEnabled()) {
                if (!file.delete()) {
                    logger.warn("Die Datei " + file.getAbsolutePath() + " konnte zur Bereinigung nicht gelöscht werden!");
                }
            }

        } catch (CobolRuntimeException e) {
            logger.error("Es gab einen Fehler während des Exports aus dem DMS", e);

            serviceEntry.getServiceContext().getServerContext().getMailEngine().sendNotification(
                NotificationType.Error,
                SpecialRecipient.VENDOR,
                "JLR::RIM",
                "Fehler während des Initialexports",
                MessageFormat.format("Während des Initialexports für die Firma {0} und dem Hersteller {1} kam es zu einer Ausnahme", firma, brand), e
            );
        } catch (IOException | SpoolerException e) {
            // file names the report being read or queued when the failure happened, so that report
            // is the attachment.
            logger.error("Es gab einen Fehler während der Abstellung des Exports in den Spooler", e);

            Attachment att = file != null ? Attachment.fromFile(file) : null;
            serviceEntry.getServiceContext().getServerContext().getMailEngine().sendNotification(
                NotificationType.Error,
                SpecialRecipient.VENDOR,
                "JLR::RIM",
                "Fehler während des Exports",
                MessageFormat.format("Während des Initialexports für die Firma {0} und dem Hersteller {1} kam es zu einer Ausnahme bei der Übergabe an den Spooler", firma, brand), e,
                new Attachment[]{att}
            );
        } catch (RuntimeException e) {
            logger.error("Es gab einen Fehler unbekannten Fehler während der Erzeugung der Daten", e);

            Attachment att = file != null ? Attachment.fromFile(file) : null;
            serviceEntry.getServiceContext().getServerContext().getMailEngine().sendNotification(
                NotificationType.Error,
                SpecialRecipient.VENDOR,
                "JLR::RIM",
                "Fehler während des Exports",
                MessageFormat.format("Während des Initialexports für die Firma {0} und dem Hersteller {1} kam es zu einer unbekannten Ausnahme", firma, brand), e,
                new Attachment[]{att}
            );
        }
    }

    // =========================================================================
    private List<String> requestFileList(final CompanySettings companySettings, final Brand brand) throws IOException, RIMException, UnipartException {
        // Asks the server which files are waiting for this brand and returns their names in reply
        // order. The request is sent in a first block and parsed in a second, so the raw request
        // (password masked) and the reply can be logged together when the XML cannot be read.
        // Network errors, non-200 statuses and unreadable replies become IOException. A FileError
        // reply becomes UnipartException. Marshalling errors and any other reply type become
        // RIMException.
        HttpResponse response = null;

        XMLInputFactory xif = null;
        Unmarshaller unmarshaller = null;
        String requestPayload = null;
        String loggablePayload = null;
        String responseBody = null;

        // Anfrage senden, Response Entstehen lassen
        try {
            // A marshaller, an unmarshaller and an input factory are created per call from the
            // shared JAXBRIMContext.
            ObjectFactory factory = JAXBRIMContext.getInstance().getFactory();
            Marshaller marshaller = JAXBRIMContext.getInstance().createMarshaller();
            unmarshaller = JAXBRIMContext.getInstance().createUnmarshaller();
            xif = JAXBRIMContext.getInstance().createXmlInputFactory();

            String username = null;
            String password = null;
            String url = null;

            // Each brand has its own credentials and endpoint. Any other brand is rejected before
            // a request is built.
            if (brand == Brand.JAGUAR) {
                username = companySettings.getJaguarUsername();
                password = companySettings.getJaguarPassword();
                url = serviceEntry.getConfiguration().getString(RIM_JAGUAR_URL, JAGUAR_URL);

            } else if (brand == Brand.LANDROVER) {
                username = companySettings.getLandroverUsername();
                password = companySettings.getLandroverPassword();
                url = serviceEntry.getConfiguration().getString(RIM_LANDROVER_URL, LANDROVER_URL);

            } else {
                throw new RIMException("Unbekannte Marke: " + brand);
            }

            FileListRequest request = factory.createFileListRequest();
            request.setUsername(username);
            request.setPassword(password);

            StringWriter writer = new StringWriter();
            marshaller.marshal(request, writer);
            requestPayload = writer.toString();

            // Maskierte spitze Klammern zurückwandeln und Kopf mit DOCTYPE voranstellen
            requestPayload = "<?xml version=\"1.0\"?>\n"
                    + "<!DOCTYPE FileListRequest SYSTEM \"uprnet.dtd\">\n"
                    + requestPayload.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
            loggablePayload = maskSecret(requestPayload, password);

            LoggerUtils.trace(logger, "[requestFileList - Firma:{0}, Brand:{1}] Sende HTTP-Post an ''{2}'' mit dem Inhalt:\n{3}", new Object[]{companySettings.getCompanyNumber(), brand.getBrand(), url, loggablePayload});
            // StringEntity(String) sends the payload as text/plain in ISO-8859-1, the HttpCore
            // default. An UnsupportedEncodingException from it is mapped to RIMException below.
            StringEntity entity = new StringEntity(requestPayload);

            // The full response is returned so its status can be checked before the body is read.
            response = RequestWithTimeouts.Post(url)
                    .body(entity) // XML-Anfrage senden
                    .execute().returnResponse();
        } catch (UnsupportedEncodingException e) {
            throw new RIMException("Fehler während dem Senden der Daten an RIM", e);
        } catch (ClientProtocolException e) {
            // ClientProtocolException becomes IOException, so doDailyDownloads treats it like a
            // network problem and only logs it.
            throw new IOException("Fehler während dem Senden der Daten an RIM", e);
        } catch (JAXBException e) {
            throw new RIMException("Fehler während dem Senden der Daten an RIM", e);
        }

        try {
            if (response.getStatusLine().getStatusCode() != 200) {
                // Fehler !=200 sind IO-Exceptions, also wird der sendevorgang wiederholt
                throw new IOException("Der Server meldete einen Fehler: " + response.getStatusLine());
            }

            // WICHTIG!! Nur EINMAL! den getEntity-Wert aufrufen. Andernfalls muss das erzeugte Objekt auch wieder geschlossen werden...
            ResponseHandler<String> handler = new BasicResponseHandler();
            responseBody = handler.handleResponse(response);

            LoggerUtils.trace(logger, "[requestFileList - Firma:{0}, Brand:{1}] Rückmeldung vom Server:\n{2}", new Object[]{companySettings.getCompanyNumber(), brand.getBrand(), responseBody});

            StringReader reader = new StringReader(responseBody);
            XMLStreamReader xsr = xif.createXMLStreamReader(reader);
            // The reply can be any element the JAXB context knows, so its type is checked
            // afterwards rather than assumed.
            Object o = unmarshaller.unmarshal(xsr);

            // Checked before the FileList test, so an error reply surfaces as UnipartException
            // with its codes rather than as an unknown answer.
            checkFileError(o);

            if (!(o instanceof FileList)) {
                throw new RIMException("Unbekannte Antwort von Unipart. Die Antwort ist ein " + o.getClass());
            }

            FileList fileList = (FileList) o;
            List<String> fileNames = new ArrayList<>();

            // An empty FileList yields an empty list, and the caller then only sends pending
            // acknowledgements.
            for (FileName fileName : fileList.getFileName()) {
                fileNames.add(fileName.getvalue());
            }

            return fileNames;
        } catch (XMLStreamException | JAXBException e) {
            logger.error("Fehler beim Empfang des Response von RIM. Nachfolgend kommen weitere Analyseausgaben", e);
            logger.error("Die RAW-Anfrage durch uns lautete: \"" + loggablePayload + "\"");
            logger.error("Die RAW-Antwort der Gegenstelle lautete: \"" + responseBody + "\"");

            // Parse failures are reported as IOException, so the download run logs a warning and
            // tries again later instead of mailing.
            throw new IOException("Fehler beim Empfang des Response von RIM", e);
        }
    }

    /**
     * Fetches one named file and writes its content as ISO8859-1 into the DMS temp directory under
     * that name, returning the written file for import. Brand selection, request header and status
     * handling match requestFileList. Here, however, reply parse errors become RIMException, and
     * neither request nor reply is logged.
     */
    private File downloadFile(CompanySettings companySettings, Brand brand, String fileName) throws IOException, RIMException, UnipartException {
        try {
            ObjectFactory factory = JAXBRIMContext.getInstance().getFactory();
            Marshaller marshaller = JAXBRIMContext.getInstance().createMarshaller();
            Unmarshaller unmarshaller = JAXBRIMContext.getInstance().createUnmarshaller();
            XMLInputFactory xif = JAXBRIMContext.getInstance().createXmlInputFactory();

            String username = null;
            String password = null;
            String url = null;

            if (brand == Brand.JAGUAR) {
                username = companySettings.getJaguarUsername();
                password = companySettings.getJaguarPassword();
                url = serviceEntry.getConfiguration().getString(RIM_JAGUAR_URL, JAGUAR_URL);

            } else if (brand == Brand.LANDROVER) {
                username = companySettings.getLandroverUsername();
                password = companySettings.getLandroverPassword();
                url = serviceEntry.getConfiguration().getString(RIM_LANDROVER_URL, LANDROVER_URL);

            } else {
                throw new RIMException("Unbekannte Marke: " + brand);
            }

            FileDownloadRequest request = factory.createFileDownloadRequest();
            FileName fn = factory.createFileName();
            fn.setvalue(fileName);

            request.setUsername(username);
            request.setPassword(password);
            request.setFileName(fn);

            StringWriter writer = new StringWriter();
            marshaller.marshal(request, writer);
            String xml = writer.toString();

            // Maskierte spitze Klammern zurückwandeln und Kopf mit DOCTYPE voranstellen
            xml = "<?xml version=\"1.0\"?>\n"
                    + "<!DOCTYPE FileDownloadRequest SYSTEM \"uprnet.dtd\">\n"
                    + xml.replaceAll("&lt;", "<").replaceAll("&gt;", ">");

            StringEntity entity = new StringEntity(xml);

            HttpResponse response = RequestWithTimeouts.Post(url)
                    .body(entity)
                    .execute().returnResponse();

            if (response.getStatusLine().getStatusCode() != 200) {
                // Fehler !=200 sind IO-Exceptions, also wird der sendevorgang wiederholt
                throw new IOException("Der Server meldete einen Fehler: " + response.getStatusLine());
            }

            ResponseHandler<String> handler = new BasicResponseHandler();
            String body = handler.handleResponse(response);

            StringReader reader = new StringReader(body);
            XMLStreamReader xsr = xif.createXMLStreamReader(reader);
            Object o = unmarshaller.unmarshal(xsr);

            checkFileError(o);

            if (!(o instanceof FileDownload)) {
                throw new RIMException("Unbekannte Antwort von Unipart. Die Antwort ist ein " + o.getClass());
            }

            // Und nun... schreiben wir die Datei
            FileDownload fileDownload = (FileDownload) o;
            // fileName comes from the server's file list, so it is resolved against the temp
            // directory and checked before anything is written.
            File file = new File(serviceEntry.getServiceContext().getServerContext().getDmsEngine().getDmsTmpPath(), fileName);
            File baseDir = new File(serviceEntry.getServiceContext().getServerContext().getDmsEngine().getDmsTmpPath(), "");
            // Example: a name such as ../other.txt resolves outside the temp directory and raises
            // RIMException before any write.
            if (!isInsideDirectory(baseDir, file)) {
                throw new RIMException("Ungültiger Dateiname von Unipart: " + fileName);
            }

            Utils.writeStringToFile(file, fileDownload.getFileContent(), "ISO8859-1");

            return file;

        } catch (UnsupportedEncodingException e) {
            throw new RIMException(e);
        } catch (ClientProtocolException e) {
            throw new IOException(e);
        } catch (JAXBException e) {
            throw new RIMException(e);
        } catch (XMLStreamException e) {
            throw new RIMException(e);
        }
    }

    /**
     * Sends a DownloadFileAcknowledgement for one file name. Only a FileError in a non-empty reply
     * counts as failure; any other reply body is accepted without checking its type.
     */
    private void acknowledgeFile(CompanySettings companySettings, Brand brand, String fileName) throws IOException, RIMException, UnipartException {
        try {
            ObjectFactory factory = JAXBRIMContext.getInstance().getFactory();
            Marshaller marshaller = JAXBRIMContext.getInstance().createMarshaller();

            String username = null;
            String password = null;
            String url = null;

            if (brand == Brand.JAGUAR) {
                username = companySettings.getJaguarUsername();
                password = companySettings.getJaguarPassword();
                url = serviceEntry.getConfiguration().getString(RIM_JAGUAR_URL, JAGUAR_URL);

            } else if (brand == Brand.LANDROVER) {
                username = companySettings.getLandroverUsername();
                password = companySettings.getLandroverPassword();
                url = serviceEntry.getConfiguration().getString(RIM_LANDROVER_URL, LANDROVER_URL);

            } else {
                throw new RIMException("Unbekannte Marke: " + brand);
            }

            DownloadFileAcknowledgement request = factory.createDownloadFileAcknowledgement();
            FileName fn = factory.createFileName();
            fn.setvalue(fileName);

            request.setUsername(username);
            request.setPassword(password);
            request.setFileName(fn);

            StringWriter writer = new StringWriter();
            marshaller.marshal(request, writer);
            String xml = writer.toString();

            xml = "<?xml version=\"1.0\"?>\n"
                    + "<!DOCTYPE DownloadFileAcknowledgement SYSTEM \"uprnet.dtd\">\n"
                    + xml.replaceAll("&lt;", "<").replaceAll("&gt;", ">");

            StringEntity entity = new StringEntity(xml);
            HttpResponse response = RequestWithTimeouts.Post(url)
                    .body(entity)
                    .execute().returnResponse();

            if (response.getStatusLine().getStatusCode() != 200) {
                // Fehler !=200 sind IO-Exceptions, also wird der sendevorgang wiederholt
                throw new IOException("Der Server meldete einen Fehler: " + response.getStatusLine());
            }

            // A FileError reply under status 200 rejects the acknowledgement, as for the other requests.
            String body = new BasicResponseHandler().handleResponse(response);
            // An empty or blank body counts as success.
            if (body != null && !body.trim().isEmpty()) {
                XMLStreamReader xsr = JAXBRIMContext.getInstance().createXmlInputFactory().createXMLStreamReader(new StringReader(body));
                // Only the error check is applied; the unmarshalled object is otherwise discarded.
                checkFileError(JAXBRIMContext.getInstance().createUnmarshaller().unmarshal(xsr));
            }

        } catch (UnsupportedEncodingException e) {
            throw new RIMException(e);
        } catch (ClientProtocolException e) {
            throw new IOException(e);
        } catch (JAXBException e) {
            throw new RIMException(e);
        } catch (XMLStreamException e) {
            throw new RIMException(e);
        }
    }

    // =========================================================================
    private void transfer(final Brand brand, final CompanySettings companySettings, final String fileName, final String fileContent) throws IOException, RIMException, UnipartException {

        // Uploads one file's content, with its file name as the identifier, and expects an
        // UploadFileAcknowledgement whose line and character counts are logged. Everything from
        // building the request onward runs under singleTransferLock, so spooler uploads wait for a
        // running download and vice versa. Unlike the download side, ClientProtocolException,
        // parse errors and other local problems become RIMException, which process answers with a
        // mail. Non-200 statuses and plain I/O errors stay IOException.
        synchronized (singleTransferLock) {
            HttpResponse response = null;

            XMLInputFactory xif = null;
            Unmarshaller unmarshaller = null;
            String requestPayload = null;
            String loggablePayload = null;
            String responseBody = null;

            // Anfrage senden, Response Entstehen lassen
            try {
                ObjectFactory factory = JAXBRIMContext.getInstance().getFactory();
                Marshaller marshaller = JAXBRIMContext.getInstance().createMarshaller();
                unmarshaller = JAXBRIMContext.getInstance().createUnmarshaller();
                xif = JAXBRIMContext.getInstance().createXmlInputFactory();

                String username = null;
                String password = null;
                String url = null;

                if (brand == Brand.JAGUAR) {
                    username = companySettings.getJaguarUsername();
                    password = companySettings.getJaguarPassword();
                    url = serviceEntry.getConfiguration().getString(RIM_JAGUAR_URL, JAGUAR_URL);

                } else if (brand == Brand.LANDROVER) {
                    username = companySettings.getLandroverUsername();
                    password = companySettings.getLandroverPassword();
                    url = serviceEntry.getConfiguration().getString(RIM_LANDROVER_URL, LANDROVER_URL);

                } else {
                    throw new RIMException("Unbekannte Marke: " + brand);
                }

                LoggerUtils.debug(logger, "[Firma:{0}, Brand:{1}] Starte Upload der Datei {2}", new Object[]{companySettings.getCompanyNumber(), brand.getBrand(), fileName});

                FileUploadRequest request = factory.createFileUploadRequest();
                request.setUsername(username);
                request.setPassword(password);
                request.setFileIdentifier(fileName);
                request.setFileContent(fileContent);

                StringWriter writer = new StringWriter();
                marshaller.marshal(request, writer);
                requestPayload = writer.toString();

                // Maskierte spitze Klammern zurückwandeln und Kopf mit DOCTYPE voranstellen
                requestPayload = "<?xml version=\"1.0\"?>\n"
                        + "<!DOCTYPE FileUploadRequest SYSTEM \"uprnet.dtd\">\n"
                        + requestPayload.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                // This masked copy is used for logging only; the unmasked payload is what is sent.
                loggablePayload = maskSecret(requestPayload, password);

                StringEntity entity = new StringEntity(requestPayload);
                LoggerUtils.trace(logger, "[transfer - Firma:{0}, Brand:{1}] Sende HTTP-Post an ''{2}'' mit dem Inhalt:\n{3}", new Object[]{companySettings.getCompanyNumber(), brand.getBrand(), url, loggablePayload});

                response = RequestWithTimeouts.Post(url)
                        .body(entity) // XML-Anfrage senden
                        .execute().returnResponse();
            } catch (IllegalArgumentException | FactoryConfigurationError e) {
                // IllegalArgumentException is caught before the general RuntimeException clause so
                // it gets its own message.
                throw new RIMException("Fehler beim Erstellen der XMLInputFactory", e);
            } catch (PropertyException e) {
                // PropertyException is a JAXBException subtype, so Java requires this clause
                // before the JAXBException clause below.
                throw new RIMException("Fehler beim Erstellen der JAXB Marshaller", e);
            } catch (UnsupportedEncodingException e) {
                throw new RIMException("Fehler beim Erstellen der StringEntity zur Übertragung per POST an den Server", e);
            } catch (ClientProtocolException | JAXBException e) {
                throw new RIMException("Fehler während dem Senden der Daten an RIM", e);
            } catch (RuntimeException e) {
                // Any other unchecked failure while building or sending also becomes RIMException,
                // so process mails it and signals failure.
                throw new RIMException("Allgemeiner Fehler während der Übertragung", e);
            }

            try {
                if (response.getStatusLine().getStatusCode() != 200) {
                    // Fehler !=200 sind IO-Exceptions, also wird der sendevorgang wiederholt
                    throw new IOException("Der Server meldete einen Fehler: " + response.getStatusLine());
                }

                // WICHTIG!! Nur EINMAL! den getEntity-Wert aufrufen.
                // Andernfalls muss das erzeugte Objekt auch wieder geschlossen werden...
                ResponseHandler<String> handler = new BasicResponseHandler();
                responseBody = handler.handleResponse(response);

                LoggerUtils.trace(logger, "[transfer - Firma:{0}, Brand:{1}] Rückmeldung vom Server:\n{2}", new Object[]{companySettings.getCompanyNumber(), brand.getBrand(), responseBody});

                StringReader reader = new StringReader(responseBody);
                XMLStreamReader xsr = xif.createXMLStreamReader(reader);
                Object o = unmarshaller.unmarshal(xsr);

                // As in requestFileList, an error reply is turned into UnipartException before the
                // type check.
                checkFileError(o);

                if (!(o instanceof UploadFileAcknowledgement)) {
                    throw new RIMException("Unbekannte Antwort von Unipart. Die Antwort ist ein " + o.getClass());
                }

                UploadFileAcknowledgement uploadFileAcknowledgement = (UploadFileAcknowledgement) o;
                // The counts the server reports are only logged, not compared with the sent
                // content.
                LoggerUtils.info(logger, "[Firma:{0}, Brand:{1}] Upload der Datei {2} erfolgreich durchgeführt. Gegenstelle meldet ''{3}'' Zeilen und ''{4}'' Zeichen empfangen", new Object[]{companySettings.getCompanyNumber(), brand.getBrand(), fileName, uploadFileAcknowledgement.getLinesReceived(), uploadFileAcknowledgement.getCharactersReceived()});
                // Transfer war OK, keine Ausnahmen

            } catch (XMLStreamException | JAXBException e) {
                logger.error("Fehler beim Empfang des Response von RIM. Nachfolgend kommen weitere Analyseausgaben", e);
                logger.error("Die RAW-Anfrage durch uns lautete: \"" + loggablePayload + "\"");
                logger.error("Die RAW-Antwort der Gegenstelle lautete: \"" + responseBody + "\"");

                throw new RIMException("Fehler beim Auswerten der XML-Daten aus der Serverantwort", e);
            } catch (UnipartException e) {
                // Logged here with the file name, then rethrown unchanged so process can tell
                // action code "1002" apart from fatal errors.
                LoggerUtils.error(logger, e, "[Firma:{0}, Brand:{1}] Upload der Datei {2} fehlgeschlagen", new Object[]{companySettings.getCompanyNumber(), brand.getBrand(), fileName});
                throw e;
            } catch (RuntimeException e) {
                throw new RIMException("Allgemeiner Fehler währen der Verarbeitung", e);
            }
        }
    }

    // =========================================================================
    private void checkFileError(Object o) throws UnipartException {
        // Turns a FileError reply into UnipartException carrying its reason code and description
        // and its action code and description. Any other object, including null, passes through
        // without effect.
        if (o instanceof FileError) {
            FileError fileError = (FileError) o;
            throw new UnipartException(fileError.getReasonCode(), fileError.getReasonDesc(), fileError.getActionCode(), fileError.getActionDesc());
        }
    }

    // Prüft, ob die Datei innerhalb des angegebenen Verzeichnisses liegt
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        // Compares canonical paths, so .. segments and symbolic links are resolved before the
        // prefix test.
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling with a longer name from matching. With base
        // /tmp/dms, a file /tmp/dmsx/a would pass a plain prefix test, but the prefix /tmp/dms/
        // rules it out.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    // Passwort für Protokollausgaben unkenntlich machen
    private static String maskSecret(String text, String secret) {
        // An empty secret has to be skipped, because String.replace("", "****") inserts the mask
        // around every character: "ab" would become "****a****b****". A null text or secret is
        // returned unchanged.
        if (text == null || secret == null || secret.isEmpty()) {
            return text;
        }
        // A literal replacement of every occurrence, not a regular expression, so special
        // characters in the password need no escaping.
        return text.replace(secret, "****");
    }

    // =========================================================================
    private void archiveFileIntoDatabase(int firma, File file, Direction direction, String description) {
        // Stores a copy of the file in this service's database file server. The copy carries the
        // company code, media type text/plain, the direction, the description and the tag "RIM",
        // and is set to auto-delete after the server's trace-file keep days. A
        // DatabaseFileException is only logged, so a failed archive does not stop an export or
        // import.
        try {
            DatabaseFileServer databaseFileServer = serviceEntry.getServiceContext().getServerContext().getDatabaseEngine().getFileServer(serviceEntry.getServiceId());

            databaseFileServer.createDatabaseFileBuilder()
                .from(file)
                .setCompanyCode(firma)
                .setMediaType("text/plain")
                .autoDeleteIn(Duration.ofDays(databaseFileServer.getTracefilesKeepDays()))
                .withMetadata(
                    databaseFileServer.createMetadataBuilder()
                        .setDirection(direction)
                        .withDescription(description)
                        .addTag("RIM")
                        .build()
                ).build();

        } catch (DatabaseFileException e) {
            logger.error("Konnte die Daten nicht in der Datenbank archivieren", e);
        }
    }

    // =========================================================================
    private CompanySettings checkAndCreateConfig(int firma, boolean jaguarEnabled, String jaguarUsername, String jaguarPassword, boolean landroverEnabled, String landroverUsername, String landroverPassword) throws RIMException {
        // Builds a CompanySettings from already decrypted values without registering it anywhere.
        // Credentials are required and stored only for an enabled brand; for a disabled brand they
        // are ignored and stay unset. Example: JAGUAR enabled with a username but a null password
        // throws RIMException, while LANDROVER disabled with no credentials passes.
        CompanySettings settings = new CompanySettings();
        settings.setCompanyNumber(firma);

        settings.setJaguarEnabled(jaguarEnabled);
        if (jaguarEnabled) {
            // username UND password müssen vorhanden sein
            if (!Utils.ensureNotEmpty(jaguarUsername, jaguarPassword)) {
                throw new RIMException("Benutzername und/oder Passwort für Jaguar wurden nicht angegeben");
            }

            settings.setJaguarUsername(jaguarUsername);
            settings.setJaguarPassword(jaguarPassword);
        }

        settings.setLandroverEnabled(landroverEnabled);
        if (landroverEnabled) {
            // username UND password müssen vorhanden sein
            if (!Utils.ensureNotEmpty(landroverUsername, landroverPassword)) {
                throw new RIMException("Benutzername und/oder Passwort für Landrover wurden nicht angegeben");
            }

            settings.setLandroverUsername(landroverUsername);
            settings.setLandroverPassword(landroverPassword);
        }

        return settings;
    }

    /**
     * Schedules the export and download cron jobs for one company and then registers it in
     * enabledCompanies. Each job gets its own data map holding this context and the settings. Each
     * CronJobData is recorded on the settings so stop can delete the jobs later.
     */
    private void activateCompany(CompanySettings settings) throws RIMException {
        if (settings == null) {
            throw new RIMException("Es wurde kein CompanySettings angegeben");
        }

        LoggerUtils.info(logger, "RIM für Firma {0} wird gestartet", new Object[]{settings.getCompanyNumber()});

        try {
            Map<String, Object> jobDataMap = new HashMap<>();
            jobDataMap.put("context", this);
            jobDataMap.put("settings", settings);

            // Nur werktags früh 8 & 9 Uhr, sowie von 10-12 Uhr und abends um 15 und 18 Uhr
            CronJobData data = serviceEntry.getServiceContext().getServerContext().getCronEngine()
                    .addQuarzCronJobFlex(RIMDailyExportsCronJob.class, "0 0 8,9,10,11,12,15,18 ? * MON-FRI", jobDataMap);

            // Recorded so stop can later delete this job by its key. The Quartz expression fires
            // at second 0, minute 0 of hours 8, 9, 10, 11, 12, 15 and 18, Monday to Friday, so the
            // Friday 18:00 firing is the last of the week.
            settings.addCronJobData(data);

            // Von 12 Uhr bis 14 Uhr jede stunde den Runterladen starten...
            jobDataMap = new HashMap<>();
            jobDataMap.put("context", this);
            jobDataMap.put("settings", settings);

            // Fires on the hour at 12:00, 13:00 and 14:00, weekdays only.
            data = serviceEntry.getServiceContext().getServerContext().getCronEngine()
                    .addQuarzCronJobFlex(RIMDailyDownloadCronJob.class, "0 0 12-14 ? * MON-FRI", jobDataMap);

            settings.addCronJobData(data);

            // Put last, so if either job creation throws, the company is not registered and
            // process and the servlet keep treating it as inactive.
            enabledCompanies.put(settings.getCompanyNumber(), settings);

        } catch (SchedulerException e) {
            throw new RIMException("Es kam zu einem Fehler während der Erstellung des CronJobs", e);
        }
    }
}
