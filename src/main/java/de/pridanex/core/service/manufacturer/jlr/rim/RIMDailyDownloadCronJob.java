/*
 * Quartz job that runs the daily RIM download for one set of company settings. It reads a
 * RIMContext and a CompanySettings from the job detail's data map under the "context" and
 * "settings" keys, checks each for presence and type, and passes the settings to doDailyDownloads.
 * A RIMException or runtime failure is logged and mailed to the vendor rather than rethrown, so
 * Quartz never sees the job fail.
 */
package de.pridanex.core.service.manufacturer.jlr.rim;

import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.ServerContext;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class RIMDailyDownloadCronJob implements Job {

  /**
   * The logger category is RIMContext, so these messages share the context's log output.
   */
  private static final Logger logger = Logger.getLogger(RIMContext.class);

  /**
   * Whoever schedules this job must put both of these keys into the JobDataMap.
   */
  protected static final String PARAM_CONTEXT = "context";
  protected static final String PARAM_SETTINGS = "settings";


  @Override
  public void execute(JobExecutionContext context) throws JobExecutionException {
    try {
      JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
      logger.debug("Starte die Verarbeitung für RIM");

      Object value = null;
      RIMContext rimContext = null;
      CompanySettings settings = null;

      // A missing or wrongly typed value raises RIMException, which the catch below turns into an
      // error mail instead of an unhandled ClassCastException.
      value = jobDataMap.get(PARAM_CONTEXT);
      if (value == null) {
        throw new RIMException("Der Parameter " + PARAM_CONTEXT
            + " für die Job-Execution-Map wurde nicht angegeben");
      } else if (! (value instanceof RIMContext)) {
        throw new RIMException("Der Parameter " + PARAM_CONTEXT
            + " für die Job-Execution-Map enthält ein ungültiges Objekt: " + value.getClass());
      } else {
        rimContext = (RIMContext) value;
      }


      value = jobDataMap.get(PARAM_SETTINGS);
      if (value == null) {
        throw new RIMException("Der Parameter " + PARAM_SETTINGS
            + " für die Job-Execution-Map wurde nicht angegeben");
      } else if (! (value instanceof CompanySettings)) {
        throw new RIMException("Der Parameter " + PARAM_SETTINGS
            + " für die Job-Execution-Map enthält ein ungültiges Objekt: " + value.getClass());
      } else {
        settings = (CompanySettings) value;
      }

      rimContext.doDailyDownloads(settings);
    } catch (RIMException | RuntimeException e) {
      logger.error("Während des RIM-Exports kam es zu einem unerwarteten Fehler", e);
      ServerContext.getSingleInstance()
          .getMailEngine()
          .sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, "JLR::RIM",
              "Ausnahme während des Cronjob-Laufs",
              "Während des Cronjob-Laufs für RIM kam es zu einer unerwarteten Ausnahme", e);
    }
  }

}
