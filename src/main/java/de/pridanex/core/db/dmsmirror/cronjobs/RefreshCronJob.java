/*
 * Quartz job that refreshes the whole DMS mirror by calling updateAll on the mirror server reached
 * through the server context singleton. A DatabaseException is only logged, so the scheduler never
 * receives a JobExecutionException.
 */
package de.pridanex.core.db.dmsmirror.cronjobs;

import de.pridanex.core.ServerContext;
import de.bravania.shared.db.DatabaseException;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class RefreshCronJob implements Job {

	private static Logger logger = Logger.getLogger(RefreshCronJob.class);

	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			ServerContext.getSingleInstance().getDatabaseEngine().getDmsMirrorEngine().getDMSMirrorServer()
					.updateAll();
		} catch (DatabaseException e) {
			logger.error("Fehler während des Mirror-Refreshs: " + e.getLocalizedMessage(), e);
		}
	}

}
