/*
 * Quartz job that looks up the PSAService and runs communication type 3 on its SpeederContext, the
 * same code the control page's stock action starts.
 */
package de.pridanex.core.service.manufacturer.psa.speeder.cron;

import de.pridanex.core.service.AbstractServiceCronJob;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.psa.PSAService;
import de.pridanex.core.service.manufacturer.psa.speeder.ExecuteCommunicationTypeException;

import org.apache.log4j.Logger;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz will not start this job again while an earlier run is still executing.
 */
@DisallowConcurrentExecution
public class ExportDailyMultistockJob extends AbstractServiceCronJob<PSAService>{
	
	private static Logger logger = Logger.getLogger(ExportDailyMultistockJob.class);


	/* (non-Javadoc)
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		PSAService service;
		try {
			service = findService(PSAService.class);
			service.getSpeederContext().executeCommunicationType(3);
		} catch (ExecuteCommunicationTypeException | ServiceException e) {
			// Failures are logged rather than rethrown as JobExecutionException, so Quartz treats
			// the run as finished normally.
			logger.error("Fehler während der Ausführung der täglichen Multistockmeldung", e);
		}
	}

}
