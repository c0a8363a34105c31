/*
 * Runs as a Quartz job that postpones an automatic update by a random delay of under one hour,
 * then runs it on the global timer while holding the shared lock from LockContext. execute returns
 * as soon as the task is scheduled. Failures are sorted by exception type into a mail and log
 * entry, or a log entry only.
 */
package de.pridanex.core.update;

import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.LockContext;
import de.pridanex.core.mail.MailEngine;
import de.pridanex.core.utils.Utils;

import java.util.TimerTask;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Führt Updates der PridaNex Software aus. Dazu wird eine zufällige Wartezeit von 0 - 1 Stunde
 * angewendet.
 * 
 */
public class UpdateCronJob implements Job {

	private static Logger logger = Logger.getLogger(UpdateCronJob.class);

	/**
	 * These key values match the setter property names updateEngine and mailEngine.
	 */
	final static String JOBDATAMAP_UpdateEngine = "updateEngine";
	final static String JOBDATAMAP_MailEngine = "mailEngine";

	/**
	 * Set through its setter before the timer task runs; the task reads it only when it fires.
	 */
	private DefaultUpdateEngine updateEngine;
	private MailEngine mailEngine;

	public void setUpdateEngine(DefaultUpdateEngine updateEngine) {
		this.updateEngine = updateEngine;
	}

	public void setMailEngine(MailEngine mailEngine) {
		this.mailEngine = mailEngine;
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// Random milliseconds in [0, 3,600,000), truncated by the cast; for example 0.25 gives
		// 900,000 ms, which is 15 minutes.
		long delay = (long) (Math.random() * 3.6E06);
		// The update runs later on the timer's thread, so exceptions never reach the Quartz
		// scheduler.
		Utils.getGlobalTimer().schedule(new TimerTask() {
			@Override
			public void run() {
				// The same shared lock is taken by UpdateThread, so a scheduled and a manual
				// update run one after the other.
				Lock lock = LockContext.getSharedLock();
				try {
					lock.lock();
					updateEngine.startAutoUpdate();
				} catch (UpdateException ex) {
					// Expected update failures go to ADMIN with the exception attached.
					mailEngine.sendNotification(MailServer.NotificationType.Error, SpecialRecipient.ADMIN, "Updatesystem", null,
							"Das Update konnte nicht erfolgreich durchgeführt werden\n"
									+ "Die Fehlermeldung lautete: " + ex.getLocalizedMessage() + "\n\n"
									+ "Der nachfolgende StackTrace dient zur Analye des Fehlers und wurde auch an EXAMPLECORP übermittelt",
							ex, null);
					logger.error("Fehler während des Abrufens/Einspielens von Updates", ex);
				} catch (CommunicationException ex) {
					// Connection problems are only logged, with no mail.
					logger.warn("Die Updates konnten aufgrund eines Verbindungsproblems nicht installiert werden", ex);
				} catch (RuntimeException ex) {
					// Any unexpected runtime error goes to VENDOR instead of ADMIN.
					mailEngine.sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, "Updatesystem", null,
							"Das Update konnte nicht erfolgreich durchgeführt werden\n"
									+ "Die Fehlermeldung lautete: " + ex.getLocalizedMessage() + "\n\n"
									+ "Der nachfolgende StackTrace dient zur Analye des Fehlers und wurde nur an EXAMPLECORP übermittelt",
							ex, null);
					logger.error("Fehler während des Abrufens/Einspielens von Updates", ex);
				} finally {
					lock.unlock();
				}
			}
		}, delay);
		logger.debug("Starte Update in " + Utils.humanReadableTime(delay));
	}

}
