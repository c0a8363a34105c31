/*
 * Quartz job that takes the object stored under "service" in its JobDataMap and calls doSync on
 * it.
 */
package de.pridanex.core.service.individual.i103;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Startet die nächtliche Synchronisierung des Service aus der JobDataMap ("service")
 */
public class SyncJob implements Job {

	private static final Logger logger = Logger.getLogger(SyncJob.class);

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		Object o = context.getJobDetail().getJobDataMap().get("service");
		// Any other value, including a missing entry, is only logged with its class, and the job
		// ends without throwing.
		if (o instanceof HelpdeskSyncService) {
			((HelpdeskSyncService) o).doSync();
		} else {
			logger.error("Die Information 'service' in der JobDataMap ist kein HelpdeskSyncService: " + (o != null ? o.getClass() : null));
		}
	}
}
