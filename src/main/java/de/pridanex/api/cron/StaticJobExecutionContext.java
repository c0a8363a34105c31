package de.pridanex.api.cron;

import java.util.Date;

/**
 * Ausführungskontext eines {@link StaticJob}
 */
public interface StaticJobExecutionContext {

	/**
	 * @return Der Zeitpunkt der nächsten Ausführung des Intervalls
	 */
	Date getNextFireTime();
}
