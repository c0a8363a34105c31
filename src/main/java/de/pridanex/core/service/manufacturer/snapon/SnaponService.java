/*
 * Sends Snap-on Prism extracts. start schedules PrismCronJob daily at 21:00, the job calls
 * exportAll, and exportAll runs export for each enabled company and each configured brand. export
 * asks the DMS for two extract files covering the time since the stored last-export timestamp,
 * posts both to the Prism URL and deletes them, then advances the timestamp. Settings are read at
 * each export.
 */
package de.pridanex.core.service.manufacturer.snapon;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.httpserver.RequestWithTimeouts;
import de.pridanex.core.service.AbstractService;
import de.pridanex.core.service.ServiceException;
import de.bravania.shared.Brand;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.log4j.Logger;
import org.javatuples.Pair;
import org.quartz.SchedulerException;

/**
 * Snap-on Prism: das DMS erstellt je Firma und Marke die Extrakte der Aufträge (Kunde, Fahrzeug,
 * Auftrag) und des Teilebestands seit dem letzten Export; beide werden an Prism gesendet.
 */
public class SnaponService extends AbstractService implements ConfigurationParameter {

    private static final Logger logger = Logger.getLogger(SnaponService.class);

    /**
     * Zeitpunkt des letzten erfolgreichen Exports je Firma und Marke (service.properties)
     */
    private static final String SETTING_LAST_EXPORT = "company[{company}].prism.{brand}.last-export";

    /**
     * Handle of the scheduled job, kept so shutdown can remove it; null while nothing is
     * scheduled.
     */
    private CronJobData cronJobData;

    public SnaponService() {
        super("M103", "Snap-on Prism");
    }

    @Override
    public Class<? extends AbstractServiceConfigurationParameter> getConfigurationParameterClass() {
        return ConfigurationParameter.class;
    }

    @Override
    public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
    }

    /**
     * Plant den Export täglich um 21:00 Uhr ein
     */
    @Override
    public void start() throws ServiceException {
        try {
            // Quartz cron fields: second 0, minute 0, hour 21, any day of month, any month, no
            // day-of-week restriction.
            cronJobData = serverContext.getCronEngine().addQuarzCronJobFlex(PrismCronJob.class, "0 0 21 * * ?");
        } catch (SchedulerException e) {
            throw new ServiceException("Fehler beim Einplanen des Prism-Exports", e);
        }
    }

    @Override
    public void shutdown() {
        // Calling shutdown without start, or twice, does nothing.
        if (cronJobData != null) {
            try {
                serverContext.getCronEngine().removeCronJob(cronJobData);
            } catch (SchedulerException e) {
                logger.error("Fehler beim Entfernen des Prism-Exports", e);
            }
            cronJobData = null;
        }
    }

    /**
     * Exportiert alle Firmen, für die Prism eingeschaltet ist. Ein Fehler betrifft nur die Firma und Marke.
     */
    void exportAll() {
        for (Firma firma : serverContext.getDmsEngine().getFirmen()) {
            int company = firma.getFirmenNr();
            if (!configuration.getBoolean(company, PRISM_ENABLED, false)) {
                continue;
            }
            // The list is comma-separated, so "JAGUAR, LANDROVER" yields JAGUAR and LANDROVER
            // after trimming; an unknown name makes Brand.valueOf throw IllegalArgumentException,
            // which is logged like any other failure while the remaining brands and companies
            // still run.
            for (String brand : configuration.getStringArray(company, PRISM_BRANDS)) {
                try {
                    export(company, Brand.valueOf(brand.trim()));
                } catch (CobolRuntimeException | IOException | RuntimeException e) {
                    logger.error("Fehler beim Prism-Export der Firma " + company + ", Marke " + brand, e);
                }
            }
        }
    }

    private void export(int company, Brand brand) throws CobolRuntimeException, IOException {
        // For brand JAGUAR the key becomes company[{company}].prism.jaguar.last-export; the
        // company is passed separately to the settings calls.
        String settingKey = SETTING_LAST_EXPORT.replace("{brand}", brand.name().toLowerCase());
        // Without a stored value the window starts at the epoch, so the first export covers
        // everything.
        Date lastExport = getSettings().getDate(company, settingKey, new Date(0));
        // Taken before extracting, so the next window starts at this moment and nothing changed
        // during extraction or sending falls between two windows.
        Date exportTime = new Date();

        logger.info("Prism-Export der Firma " + company + ", Marke " + brand.getBrand() + " seit " + lastExport);
        Pair<File, File> files = serverContext.getDmsEngine().getDmsDAO().snaponPrism(company, brand,
                LocalDateTime.ofInstant(lastExport.toInstant(), ZoneId.systemDefault()));
        // Both files are deleted even when a send fails.
        try {
            send(files.getValue0());
            send(files.getValue1());
        } finally {
            files.getValue0().delete();
            files.getValue1().delete();
        }
        // Reached only when both sends succeeded; after any failure the old timestamp stays and
        // the next run repeats the same window.
        getSettings().setDate(company, settingKey, exportTime);
    }

    private void send(File file) throws IOException {
        HttpResponse response = RequestWithTimeouts.Post(configuration.getString(PRISM_URL))
                .bodyFile(file, ContentType.TEXT_XML).execute().returnResponse();
        int status = response.getStatusLine().getStatusCode();
        // Only 2xx counts as success; a 302 or 500 becomes an IOException that exportAll logs for
        // this company and brand.
        if (status < 200 || status >= 300) {
            throw new IOException("Prism meldet " + response.getStatusLine() + " für " + file.getName());
        }
        logger.debug("Datei " + file.getName() + " an Prism gesendet");
    }
}
