package de.pridanex.api.cron;

import org.quartz.JobExecutionException;

/**
 * Job, der in einem festen Intervall (siehe {@link StaticCronTaskIntervall}) ausgeführt wird.
 */
public interface StaticJob {

	void execute(StaticJobExecutionContext context) throws JobExecutionException;
}
