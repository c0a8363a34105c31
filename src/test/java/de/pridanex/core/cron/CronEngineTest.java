/*
 * Checks the cron engine of a server started once for the class: a static job hooked into the
 * minutely interval, a Quartz job with its own cron expression, and the jobs the server registers
 * itself. Each test waits on a CountDownLatch for at most ten seconds instead of sleeping. All
 * tests share the one scheduler returned by getScheduler.
 */
package de.pridanex.core.cron;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.api.cron.StaticCronTaskIntervall;
import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.utils.cronjobs.MonthlyReboot;
import de.pridanex.core.utils.cronjobs.TestDiskSpaceCronJob;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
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

	/**
	 * Static, because Quartz creates job instances from the class, so a count kept in an instance
	 * field would be lost. Two runs are needed, which the every-second expression reaches well
	 * inside the timeout.
	 */
	static final CountDownLatch quartzJobRuns = new CountDownLatch(2);

	public static class CountingJob implements Job {
		@Override
		public void execute(JobExecutionContext context) {
			quartzJobRuns.countDown();
		}
	}

	@BeforeAll
	static void startServer() throws Exception {
		TestServer.createDatabase();
		TestServer.start(baseDir);
		cronEngine = ServerContext.getSingleInstance().getCronEngine();
	}

	@AfterAll
	static void stopServer() throws Exception {
		TestServer.stop();
	}

	@Test
	public void staticJobFiresWithItsInterval() throws Exception {
		CountDownLatch ran = new CountDownLatch(1);
		cronEngine.addStaticQuarzJob(context -> ran.countDown(), StaticCronTaskIntervall.MINUTELY);

		// Den Minuten-Trigger sofort auslösen, statt auf die nächste volle Minute zu warten
		TriggerKey minutely = new TriggerKey("minutelyTrigger", "cron");
		Scheduler scheduler = cronEngine.getScheduler();
		// rescheduleJob replaces the trigger stored under the same key. The new trigger has to
		// name job minutelyJobs in group cron, or it would fire nothing.
		scheduler.rescheduleJob(minutely, TriggerBuilder.newTrigger().withIdentity(minutely).forJob("minutelyJobs", "cron").startNow().build());
		assertTrue(ran.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void quartzJobIsScheduledAndFires() throws Exception {
		// 0/1 in the seconds field fires every second. A non-null return means the job was
		// scheduled.
		assertNotNull(cronEngine.addQuarzCronJob(CountingJob.class, "0/1 * * * * ?"));
		assertTrue(quartzJobRuns.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void serverRegistersItsCronJobs() throws Exception {
		Scheduler scheduler = cronEngine.getScheduler();
		List<Class<?>> jobClasses = new ArrayList<>();
		// Collects the job class of every job in every group, so the check does not depend on job
		// names or groups.
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			jobClasses.add(scheduler.getJobDetail(key).getJobClass());
		assertTrue(jobClasses.contains(MonthlyReboot.class));
		assertTrue(jobClasses.contains(TestDiskSpaceCronJob.class));
	}
}
