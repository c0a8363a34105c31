/*
 * Quartz job that runs the daily RIM export for one set of company settings. It validates the
 * "context" and "settings" entries of the job data map in the same way as the download job. It
 * then passes the settings, together with the trigger's next fire time, to doDaiyExports. A
 * RIMException or runtime failure is logged and mailed to the vendor, not rethrown.
 */
package de.pridanex.core.service.manufacturer.jlr.rim;

import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.ServerContext;
import de.pridanex.core.utils.DateUtils;

import java.time.LocalDateTime;
import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class RIMDailyExportsCronJob implements Job {

  private static final Logger logger = Logger.getLogger(RIMContext.class);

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

      // Each key must hold a value of the expected type, otherwise RIMException is thrown and
      // handled by the catch below.
      value = jobDataMap.get(PARAM_CONTEXT);
      if (value == null) {
        throw new RIMException("Der Parameter " + PARAM_CONTEXT
            + " für die Job-Execution-Map wurde nicht angegeben");
      } else if (!(value instanceof RIMContext)) {
        throw new RIMException("Der Parameter " + PARAM_CONTEXT
            + " für die Job-Execution-Map enthält ein ungültiges Objekt: " + value.getClass());
      } else {
        rimContext = (RIMContext) value;
      }


      value = jobDataMap.get(PARAM_SETTINGS);
      if (value == null) {
        throw new RIMException("Der Parameter " + PARAM_SETTINGS
            + " für die Job-Execution-Map wurde nicht angegeben");
      } else if (!(value instanceof CompanySettings)) {
        throw new RIMException("Der Parameter " + PARAM_SETTINGS
            + " für die Job-Execution-Map enthält ein ungültiges Objekt: " + value.getClass());
      } else {
        settings = (CompanySettings) value;
      }

      // Remains null when the trigger has no further firing, and null is then passed on to the
      // export.
      LocalDateTime nextFireTime = null;
      // Quartz treats a null argument as the current time, so this yields the next scheduled run
      // after now.
      Date fireTime = context.getTrigger().getFireTimeAfter(null);

      if (fireTime != null) {
        // Quartz reports a java.util.Date, so it is converted to a LocalDateTime before being
        // handed to the RIM context.
        nextFireTime = DateUtils.convertToLocalDateTime(fireTime);
      }

      rimContext.doDaiyExports(settings, nextFireTime);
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
