/*
 * Quartz job that start schedules for 07:10 each day. It hands over to the context's daily
 * reconciliation run, which itself returns early when the interface is not started or in a test
 * environment.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar.ows;

import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.service.AbstractDynamicServiceCronJob;
import de.pridanex.core.service.manufacturer.ford.FordService;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class OWSDailyCronJob extends AbstractDynamicServiceCronJob<FordService> {
	private static Logger logger = Logger.getLogger(OWSDailyCronJob.class);
	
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
			this.service.getOwsContext().executeDailyCron();
	    } catch ( final RuntimeException e ){
	        // Only a RuntimeException is caught. It is logged and mailed to the vendor as an error
	        // notification and is not rethrown, so execute returns normally.
	        OWSDailyCronJob.logger.error("Es trat ein Fehler während der Ausführung der OWS-Verarbeitung auf", e);
	        
	        this.service.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR,
	                "Ford::OWS", "Fehler währen der OWS-Verarbeitung", "Es trat ein Fehler während der Ausführung der OWS-Verarbeitung auf", e);
	    } 
	}

}
