/*
 * Quartz job that start schedules at 01:20 from Monday to Saturday. It asks the context to fetch
 * the standard codes, and the context does nothing unless the interface is started outside a test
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

public class OWSStandardCodesCronJob extends AbstractDynamicServiceCronJob<FordService> {
	private static Logger logger = Logger.getLogger(OWSStandardCodesCronJob.class);
	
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
			this.service.getOwsContext().executeGetStandardCodes();
	    } catch ( final RuntimeException e ){
	        // A RuntimeException is logged and mailed to the vendor as an error notification with
	        // a StandardCodes subject and is not rethrown, so execute returns normally.
	        OWSStandardCodesCronJob.logger.error("Es trat ein Fehler während der Ausführung der Abfrage auf StandardCodes auf", e);
	        
	        this.service.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR,
	                "Ford::OWS", "Fehler währen der StandardCodes-Verarbeitung", "Es trat ein Fehler während der Ausführung der Abfrage auf StandardCodes auf", e);
	    } 
	}

}
