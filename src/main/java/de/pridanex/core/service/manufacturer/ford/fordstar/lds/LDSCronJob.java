/*
 * Quartz job that runs the LDS processing of the service type returned by getServiceClass. A
 * RuntimeException is logged and reported to the vendor by an error mail notification. It is not
 * rethrown, so the job ends normally.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar.lds;

import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.service.AbstractDynamicServiceCronJob;
import de.pridanex.core.service.manufacturer.ford.FordService;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class LDSCronJob extends AbstractDynamicServiceCronJob<FordService> {
    private static Logger logger = Logger.getLogger(LDSContext.class);
    
    @Override
    protected Class<FordService> getServiceClass() {
        return FordService.class;
    }

    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            // Delegates the whole run to the LDS context of the service; only runtime exceptions
            // from it are caught here.
            service.getLdsContext().executeCron();
        } catch(RuntimeException e) {
            logger.error("Es trat ein Fehler w\u00e4hrend der Ausf\u00fchrung der LDS-Verarbeitung auf", e);
            service.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, "Ford::LDS", "Fehler w\u00e4hren der LDS-Verarbeitung", "Es trat ein Fehler w\u00e4hrend der Ausf\u00fchrung der LDS-Verarbeitung auf", e);
        }
    }
}
