/*
 * One key/value entry for the JobDataMap of a cron job; instances come only from CreateJobData
 * because the constructor is private, and the value may be any object.
 */
package de.pridanex.api.cron;

/**
 * Ein Schlüssel/Wert-Paar für die JobDataMap eines CronJobs
 */
public class JobData {

	private final String key;

	private final Object value;

	private JobData(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public static JobData CreateJobData(String key, Object value) {
		return new JobData(key, value);
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
