/*
 * Quartz job that looks up the PSAService and runs communication type 4 on its SpeederContext, the
 * same code the control page's day action starts.
 */
package de.pridanex.core.service.manufacturer.psa.speeder.cron;

import de.pridanex.core.service.AbstractServiceCronJob;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.psa.PSAService;
import de.pridanex.core.service.manufacturer.psa.speeder.ExecuteCommunicationTypeException;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class ExportSalesOfItemsJob extends AbstractServiceCronJob<PSAService> {

	private static Logger logger = Logger.getLogger(ExportSalesOfItemsJob.class);

	/* (non-Javadoc)
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		PSAService service;
		try {
			service = findService(PSAService.class);
			service.getSpeederContext().executeCommunicationType(4);
		} catch (ExecuteCommunicationTypeException | ServiceException e) {
			// Errors are only logged, so the job ends normally as far as Quartz is concerned.
			logger.error("Fehler während der Ausführung der täglichen Verkaufsmeldungen", e);
		}

	}

}
