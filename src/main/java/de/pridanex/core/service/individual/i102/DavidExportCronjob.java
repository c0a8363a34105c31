package de.pridanex.core.service.individual.i102;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Wenn der Cronjob zu der hinterlegten Zeit angestoßen wird, wird er an den zugehörigen Service
 * weitergeleitet.
 */
public class DavidExportCronjob implements Job {

  /**
   * JobData ServiceObject
   */
  public static final String JOB_DATA_SERVICE_OBJECT = "service";
  
  /**
   * JobData Firmenkennung
   */
  public static final String JOB_DATA_COMPANY_EXPORT = "company";
 
  /**
   * Logger Object
   */
  private Logger logger = Logger.getLogger(DavidExportCronjob.class);

  
  /**
   * Quartz entry point. Reads the company id and the owning service from the JobDataMap and passes
   * the id to the service. An absent entry or a wrong type is logged and ends the run without
   * exporting. Export failures are logged and not rethrown, so Quartz sees the job as completed.
   */
  public void execute(JobExecutionContext context) throws JobExecutionException {
    
   
    // Prüfe ob wir gültige JobDaten empfangen haben (Diese wurden vor dem Aufruf mit Key/Value übergeben)
    if (     context.getJobDetail().getJobDataMap().get(JOB_DATA_SERVICE_OBJECT) == null 
          || context.getJobDetail().getJobDataMap().get(JOB_DATA_COMPANY_EXPORT)  == null) {
        // Only logged here. A missing entry is null, fails the instanceof checks below, and so
        // ends the run there.
        logger.error("Die JobDataMap enthielt nicht alle nötigen Parameter");
    }
    
    
    Object o = null;
    Integer company = 0;
    DavidExportService service = null;
    
    
    o = context.getJobDetail().getJobDataMap().get(JOB_DATA_COMPANY_EXPORT);
    if (o instanceof Integer) {
      company = (Integer) o;
    } else {
      logger.error("Die Information JOB_DATA_COMPANY_EXPORT in der JobDataMap ist kein Integer: " + (o != null ? o.getClass() : null));
      return;
    }
    
    
    // Hole Service aus JobDataMap
    o = context.getJobDetail().getJobDataMap().get(JOB_DATA_SERVICE_OBJECT);
    if (o instanceof DavidExportService) {
      
      service = (DavidExportService) o;
      
      try {
        service.execute(company);

      } catch (DavidExportException | RuntimeException e) {
        logger.error("Fehler während des DAVID-Exports für Firma " + company, e);
      }
      
      
    } else {
      logger.error("Die Information JOB_DATA_SERVICE_OBJECT in der JobDataMap ist kein ServiceEntry: " + (o != null ? o.getClass() : null));
      return;
    }
   
    
  }
  
  

}
