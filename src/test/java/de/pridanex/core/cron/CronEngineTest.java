package de.pridanex.core.cron;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.api.cron.StaticCronTaskIntervall;
import de.pridanex.core.ServerContext;
import de.pridanex.core.utils.cronjobs.MonthlyReboot;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * Statische Jobs und Quartz-Jobs der Cron Engine des gestarteten Servers.
 */
public class CronEngineTest {

	@TempDir
	static File baseDir;

	static CronEngine cronEngine;

	static final CountDownLatch quartzJobRuns = new CountDownLatch(2);

	public static class CountingJob implements Job {
		@Override
		public void execute(JobExecutionContext context) {
			quartzJobRuns.countDown();
		}
	}

	@BeforeAll
	static void startServer() throws Exception {
		System.setProperty(ServerContext.BASEDIR_PROPERTY, baseDir.getAbsolutePath());
		ServerContext.getSingleInstance().start();
		cronEngine = ServerContext.getSingleInstance().getCronEngine();
	}

	@AfterAll
	static void stopServer() {
		ServerContext.getSingleInstance()._shutdown(false, null, false);
	}

	@Test
	public void staticJobFiresWithItsInterval() throws Exception {
		CountDownLatch ran = new CountDownLatch(1);
		cronEngine.addStaticQuarzJob(context -> ran.countDown(), StaticCronTaskIntervall.MINUTELY);

		// Den Minuten-Trigger sofort auslösen, statt auf die nächste volle Minute zu warten
		TriggerKey minutely = new TriggerKey("minutelyTrigger", "cron");
		Scheduler scheduler = cronEngine.getScheduler();
		scheduler.rescheduleJob(minutely, TriggerBuilder.newTrigger().withIdentity(minutely).forJob("minutelyJobs", "cron").startNow().build());
		assertTrue(ran.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void quartzJobIsScheduledAndFires() throws Exception {
		assertNotNull(cronEngine.addQuarzCronJob(CountingJob.class, "0/1 * * * * ?"));
		assertTrue(quartzJobRuns.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void serverRegistersMonthlyReboot() throws Exception {
		Scheduler scheduler = cronEngine.getScheduler();
		long count = 0;
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup())) {
			if (scheduler.getJobDetail(key).getJobClass() == MonthlyReboot.class)
				count++;
		}
		assertEquals(1, count);
	}
}
