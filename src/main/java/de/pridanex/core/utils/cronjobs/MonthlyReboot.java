package de.pridanex.core.utils.cronjobs;

import de.pridanex.core.ServerContext;
import de.pridanex.core.utils.DateUtils;

import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Ist ein Quartz-Cron-Job, der den Server nach 4 Wochen Laufzeit neu startet.
 */
public class MonthlyReboot implements Job {
	private static final Logger logger = Logger.getLogger(MonthlyReboot.class);

	/**
	 * Runs on every trigger but restarts only when more than 28 days have passed since start. The
	 * long literals keep 1000*3600*24*28 = 2,419,200,000 ms from overflowing int, whose maximum is
	 * 2,147,483,647.
	 */
	@Override
	public void execute(JobExecutionContext p_context) throws JobExecutionException {
		// Without a "startup" property the current time is used, so the elapsed time is about zero
		// and no reboot happens.
		ServerContext context = ServerContext.getSingleInstance();
		
		// Die Startzeit des Servers ermitteln
		long timeStamp = context.getServerProperties().getLong("startup", System.currentTimeMillis());
		
		logger.trace("Der PridaNex läuft seit " + DateUtils.createDateFormat_DefaultFullDateWithTime().format(new Date(timeStamp)));
		
		// Sind seit dem Start des Servers mehr als 4 Wochen vergangen?
		if (System.currentTimeMillis() - timeStamp > 1000L * 3600L * 24L * 28L) {
			logger.info("Der PridaNex läuft seit über 4 Wochen und wird jetzt neu gestartet");
			
			// Der Server wird neu gestartet
			ServerContext.getSingleInstance().reboot("Monatlicher Neustart");
		} else {
			logger.debug("Der PridaNex läuft noch keine 4 Wochen und benötigt keinen Neustart");
		}
	}
}
