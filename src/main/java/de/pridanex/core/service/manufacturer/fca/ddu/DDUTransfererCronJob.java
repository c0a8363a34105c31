/*
 * Quartz job that takes the DDUTransferer stored under the DDUTransferObject key in the merged job
 * data and runs one sendOrReceive pass, logging any failure.
 */
package de.pridanex.core.service.manufacturer.fca.ddu;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class DDUTransfererCronJob implements Job {
    private static Logger logger = Logger.getLogger(DDUTransfererCronJob.class);

    public static String DDUTransferObject = "DDUTransfer";

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            // The start method of DDUTransferer puts the transferer into the job data under this
            // key; if the entry is missing, the resulting exception is caught below.
            final DDUTransferer dduTransferer = (DDUTransferer)context.getMergedJobDataMap().get(DDUTransferObject);
            dduTransferer.sendOrReceive();

        } catch (final Exception e) {
            logger.error("Fehler während der Ausführung von receiveNewData", e);
        }
    }
}
