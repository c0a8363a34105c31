/*
 * Quartz job that asks the PSA service's Speeder context to run the CDEAPPRO load exchange.
 * Failures are logged rather than rethrown.
 */
package de.pridanex.core.service.manufacturer.psa.speeder.cron;

import de.pridanex.core.service.AbstractServiceCronJob;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.psa.PSAService;
import de.pridanex.core.service.manufacturer.psa.speeder.ExecuteCommunicationTypeException;
import de.pridanex.core.service.manufacturer.psa.speeder.SpeederContext;

import org.apache.log4j.Logger;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz will not start another run of the same job definition while one is still executing, so
 * two imports from this job never overlap.
 */
@DisallowConcurrentExecution
public class ImportJob extends AbstractServiceCronJob<PSAService> {

	private static Logger logger = Logger.getLogger(ImportJob.class);

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			// A ServiceException from the service lookup and an ExecuteCommunicationTypeException
			// from the exchange both end up in the catch below.
			findService(PSAService.class).getSpeederContext().executeCommunicationType(SpeederContext.DMSEXEC_LOADCDEAPPRO);
		} catch (ExecuteCommunicationTypeException | ServiceException e) {
			// Errors are logged, not wrapped in a JobExecutionException, so Quartz treats the run
			// as finished normally and keeps the schedule.
			logger.error("Fehler während des Abrufs der CDEAPPRO-Datei", e);
		}
	}

}
