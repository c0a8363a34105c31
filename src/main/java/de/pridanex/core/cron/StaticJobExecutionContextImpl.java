/*
 * Wraps a Quartz execution context for static jobs. It keeps only the next fire time, read once
 * when the object is built. The private constructor forces callers to use
 * buildFromJobExecutionContext.
 */
package de.pridanex.core.cron;

import de.pridanex.api.cron.StaticJobExecutionContext;

import java.util.Date;

import org.quartz.JobExecutionContext;

/**
 * Ausführungskontext eines statischen Jobs, gebildet aus dem Kontext des auslösenden Quartz-Triggers.
 */
public class StaticJobExecutionContextImpl implements StaticJobExecutionContext {

	private final Date nextFireTime;

	private StaticJobExecutionContextImpl(Date nextFireTime) {
		this.nextFireTime = nextFireTime;
	}

	public static StaticJobExecutionContext buildFromJobExecutionContext(JobExecutionContext context) {
		return new StaticJobExecutionContextImpl(context.getNextFireTime());
	}

	@Override
	public Date getNextFireTime() {
		return nextFireTime;
	}
}
