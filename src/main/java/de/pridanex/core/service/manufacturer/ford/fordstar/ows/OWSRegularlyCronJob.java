/*
 * Quartz job that start schedules at minutes 5 and 35 of every hour. It triggers the context's
 * regular run of repair order processing and the claim status request, which is skipped unless the
 * interface is started outside a test environment.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar.ows;

import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.service.AbstractDynamicServiceCronJob;
import de.pridanex.core.service.manufacturer.ford.FordService;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class OWSRegularlyCronJob extends AbstractDynamicServiceCronJob<FordService> {
	private static Logger logger = Logger.getLogger(OWSRegularlyCronJob.class);
	
	/**
	 * Names FordService as this job's service type, and execute reaches the OWS context through
	 * this.service.
	 */
	@Override
	protected Class<FordService> getServiceClass() {
		return FordService.class;
	}

	
	@Override
	public void execute(final JobExecutionContext context) throws JobExecutionException {
		try {
			this.service.getOwsContext().executeRegularlyCron();
	    } catch ( final RuntimeException e ){
	        // A RuntimeException is logged and mailed to the vendor as an error notification and
	        // is not rethrown, so execute returns normally.
	        OWSRegularlyCronJob.logger.error("Es trat ein Fehler während der Ausführung der OWS-Verarbeitung auf", e);
	        
	        this.service.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR,
	                "Ford::OWS", "Fehler währen der OWS-Verarbeitung", "Es trat ein Fehler während der Ausführung der OWS-Verarbeitung auf", e);
	    } 
	}

}
