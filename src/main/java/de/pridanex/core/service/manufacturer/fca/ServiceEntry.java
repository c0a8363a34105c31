/*
 * Lifecycle of the interface package. initialize creates the DDUTransferer. start sets the
 * endpoint addresses of both SOAP ports from the configuration, registers receivers for PRIM01,
 * PRIMERR and each configured misc name, and then schedules the daily PRIM2 job. shutdown reverses
 * both steps. receiverNames records each registration that succeeded, so shutdown removes exactly
 * those names. An empty receiverNames also tells configChange that the service is not running.
 * initialize must run before start or shutdown, because both use the transferer.
 */
package de.pridanex.core.service.manufacturer.fca;

import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.cron.JobData;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.AbstractService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.fca.ddu.DDUException;
import de.pridanex.core.service.manufacturer.fca.ddu.DDUSOAPProxy;
import de.pridanex.core.service.manufacturer.fca.ddu.DDUTransferer;
import de.pridanex.core.service.manufacturer.fca.prim.DailyPrim2SenderJob;
import de.pridanex.core.service.manufacturer.fca.prim.ReceiverMiscellaneous;
import de.pridanex.core.service.manufacturer.fca.prim.ReceiverPRIM01;
import de.pridanex.core.service.manufacturer.fca.prim.ReceiverPRIMERR;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.Stub;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

/**
 * Schnittstellenpaket FCA: Austausch der PRIM-Dateien über den DDU-Server. PRIM01 und PRIMERR
 * werden empfangen und vom DMS verarbeitet, die tägliche PRIM2 wird erzeugt und versendet.
 */
public class ServiceEntry extends AbstractService implements FCAConstants {

    private static final Logger logger = Logger.getLogger(ServiceEntry.class);

    /**
     * Täglich um 22:00 Uhr, also vor dem stündlichen DDU-Lauf um 22:15 Uhr
     */
    private static final String DAILY_PRIM2_CRON = "0 0 22 * * ?";

    /**
     * Set only in initialize; start, shutdown and addReceiver dereference it without a null check.
     */
    private DDUTransferer dduTransferer;

    /**
     * Die beim DDUTransferer angemeldeten Dateinamen
     */
    private final List<String> receiverNames = new ArrayList<String>();

    /**
     * Handle of the scheduled PRIM2 job; null while the job is not scheduled, which shutdown
     * checks before removing it.
     */
    private CronJobData dailyPrim2CronJobData;

    public ServiceEntry() {
        super("M008", "Schnittstellenpaket FCA");
    }

    @Override
    public Class<? extends AbstractServiceConfigurationParameter> getConfigurationParameterClass() {
        return FCAConstants.class;
    }

    @Override
    public void initialize() throws ServiceException {
        dduTransferer = new DDUTransferer(getServiceContext());
    }

    @Override
    public void start() throws ServiceException {
        try {
            // Runs before any receiver is registered, so a failure here aborts the start with
            // nothing registered yet.
            applyEndpointAddresses();

            addReceiver("PRIM01", new ReceiverPRIM01(this));
            addReceiver("PRIMERR", new ReceiverPRIMERR(getServiceContext()));
            // Each entry is trimmed and blank entries are skipped; for the entries "A", " ", " B"
            // receivers are registered for "A" and "B". A null array registers no extra receivers.
            String[] miscFiles = configuration.getStringArray(DDU_MISC_FILES);
            if (miscFiles != null) {
                for (String name : miscFiles) {
                    if (!name.trim().isEmpty()) {
                        addReceiver(name.trim(), new ReceiverMiscellaneous(name.trim()));
                    }
                }
            }

            // The job data carries this service under the key DailyPrim2SenderJob.ServiceEntry;
            // the returned handle is kept so shutdown can remove the job.
            dailyPrim2CronJobData = serverContext.getCronEngine().addQuarzCronJobFlex(DailyPrim2SenderJob.class, DAILY_PRIM2_CRON,
                    JobData.CreateJobData(DailyPrim2SenderJob.ServiceEntry, this));
            logger.info("Tägliche PRIM2 eingeplant. Nächste Ausführung: " + dailyPrim2CronJobData.getCronTrigger().getNextFireTime());

        } catch (DDUException | SchedulerException | javax.xml.rpc.ServiceException e) {
            // Unregisters every receiver this attempt registered and the job, if it was already
            // scheduled, before the cause is wrapped and rethrown.
            shutdown();
            throw new ServiceException("Fehler beim Starten der FCA-Schnittstellen", e);
        }
    }

    @Override
    public void shutdown() {
        // Only names recorded by addReceiver are removed, so a registration that failed is never
        // removed.
        for (String name : receiverNames) {
            dduTransferer.removeDDUReciever(name);
        }
        // Emptied so that a later start begins fresh and configChange treats the service as
        // stopped.
        receiverNames.clear();

        if (dailyPrim2CronJobData != null) {
            try {
                serverContext.getCronEngine().removeCronJob(dailyPrim2CronJobData);
            } catch (SchedulerException e) {
                logger.error("Fehler beim Entfernen der täglichen PRIM2", e);
            }
            // Reset so that a second shutdown does not try to remove the job again.
            dailyPrim2CronJobData = null;
        }
    }

    /**
     * Neue Adressen des DDU-Servers gelten ab sofort, geänderte Dateinamen erst nach einem Neustart
     * des Dienstes.
     */
    @Override
    public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
        // Skipped in test mode and while no receiver is registered, i.e. before start or after
        // shutdown; the next start applies the addresses anyway.
        if (!isTest && !receiverNames.isEmpty()) {
            try {
                applyEndpointAddresses();
            } catch (javax.xml.rpc.ServiceException e) {
                throw new ConfigurationChangeException("Die Adressen des DDU-Servers konnten nicht gesetzt werden", e);
            }
        }
    }

    public DDUTransferer getDduTransferer() {
        return dduTransferer;
    }

    /**
     * The name is recorded only after addDDUReciever returns without an exception.
     */
    private void addReceiver(String name, de.pridanex.core.service.manufacturer.fca.ddu.DDUReceiver receiver) throws DDUException {
        dduTransferer.addDDUReciever(name, receiver);
        receiverNames.add(name);
    }

    /**
     * The ports returned by DDUSOAPProxy must implement javax.xml.rpc.Stub. The new addresses are
     * set as the endpoint property on the shared port objects.
     */
    private void applyEndpointAddresses() throws javax.xml.rpc.ServiceException {
        ((Stub) DDUSOAPProxy.getConnectPort())._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY, configuration.getString(DDU_CONNECT_ADDRESS));
        ((Stub) DDUSOAPProxy.getAutPort())._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY, configuration.getString(DDU_AUT_ADDRESS));
    }
}
