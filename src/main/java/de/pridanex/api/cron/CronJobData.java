/*
 * Immutable pair of the Quartz CronTrigger and JobDetail that belong to one scheduled job, kept
 * together so a caller can read the schedule and the job settings from one object.
 */
package de.pridanex.api.cron;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;

/**
 * Informationen über einen eingeplanten CronJob
 */
public class CronJobData {

	private final CronTrigger cronTrigger;

	private final JobDetail jobDetail;

	public CronJobData(CronTrigger cronTrigger, JobDetail jobDetail) {
		this.cronTrigger = cronTrigger;
		this.jobDetail = jobDetail;
	}

	public CronTrigger getCronTrigger() {
		return cronTrigger;
	}

	public JobDetail getJobDetail() {
		return jobDetail;
	}
}
