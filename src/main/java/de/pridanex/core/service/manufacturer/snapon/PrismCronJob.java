/*
 * Quartz job that starts the Prism export for all companies through the running SnaponService,
 * which schedules this job in its start method.
 */
package de.pridanex.core.service.manufacturer.snapon;

import de.pridanex.core.service.AbstractServiceCronJob;
import de.pridanex.core.service.ServiceException;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Startet den täglichen Prism-Export aller eingerichteten Firmen
 */
public class PrismCronJob extends AbstractServiceCronJob<SnaponService> {

    private static final Logger logger = Logger.getLogger(PrismCronJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            findService(SnaponService.class).exportAll();
        } catch (ServiceException e) {
            logger.error("Der Prism-Export konnte nicht gestartet werden", e);
        }
    }
}
