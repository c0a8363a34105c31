/*
 * Quartz job that runs the export for one company. It reads the export service and the company
 * number from the job's data map and calls the service's execute with that number. A missing or
 * wrongly typed entry is logged and the run ends. Export failures are logged together with the
 * company and are not passed back to the scheduler.
 */
package de.pridanex.core.service.manufacturer.dotzilla;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Leitet den eingeplanten Export an den Service aus der JobDataMap ("service") für die Firma
 * ("company") weiter.
 */
public class CarGateCronjob implements Job {

   private static Logger logger = Logger.getLogger( CarGateCronjob.class );

   @Override
   public void execute( JobExecutionContext context ) throws JobExecutionException {
      final JobDataMap data = context.getJobDetail().getJobDataMap();
      final Object service = data.get( "service" );
      final Object company = data.get( "company" );

      // instanceof is false for null, so an absent key falls into this branch just like a value of
      // the wrong type.
      if ( !( service instanceof CarGateService ) || !( company instanceof Integer ) ) {
         logger.error( "Die JobDataMap enthielt nicht alle nötigen Parameter" );
         return;
      }

      try {
         ( (CarGateService) service ).execute( (Integer) company );
      }
      catch ( CarGateException | RuntimeException e ) {
         logger.error( "Fehler während des CarGate-Exports für Firma " + company, e );
      }
   }
}
