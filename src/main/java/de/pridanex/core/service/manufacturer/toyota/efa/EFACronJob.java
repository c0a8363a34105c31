/*
 * Quartz job that runs one E-FA pass by taking the EFAContext stored under the context key of the
 * job data map and calling doEFAProcess. An EFAException, whether from a missing or wrongly typed
 * entry or from the processing, is logged and mailed to the vendor as an error instead of reaching
 * Quartz. Other exceptions are not caught here.
 */
package de.pridanex.core.service.manufacturer.toyota.efa;

import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.ServerContext;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class EFACronJob implements Job {

 private Logger logger = Logger.getLogger(EFACronJob.class);
 
 /**
  * Key under which the code scheduling this job must put the EFAContext into the JobDataMap.
  */
 protected static final String PARAM_CONTEXT = "context";
  
 public void execute(JobExecutionContext context) throws JobExecutionException {
  
  try {
   
   JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
   this.logger.debug("Starte die Verarbeitung für E-FA");
   Object o = null;
   EFAContext efaContext = null;
   o = jobDataMap.get(PARAM_CONTEXT);  
   
   if (o == null) {
    throw new EFAException(
    "Der Parameter context für die Job-Execution-Map wurde nicht angegeben");
   }
   if (!(o instanceof EFAContext)) {
    throw new EFAException("Der Parameter context für die Job-Execution-Map enthält ein ungültiges Objekt: " + o.getClass());
    
   }
   efaContext = (EFAContext) o;
   efaContext.doEFAProcess();
  } catch (EFAException e) {
   logger.error("Während des E-FA-Exports kam es zu einem unerwarteten Fehler", e);
   
   ServerContext.getSingleInstance().getMailEngine().sendNotification(
     MailServer.NotificationType.Error,
     SpecialRecipient.VENDOR, 
     "Toyota::EFA", 
     "Ausnahme während des Cronjob-Laufs", 
     "Während des Cronjob-Laufs für E-FA kam es zu einer unerwarteten Ausnahme",
     e);
   
  }
 
 }
}
