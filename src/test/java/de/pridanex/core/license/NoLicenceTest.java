/*
 * Starts the server without a licence file, alongside a Jetty server from CentralServerStandIn,
 * and records every log4j event under "de.pridanex.core" so tests can search the startup log. Each
 * test then checks one licence-bound feature: client licences, the licence update job and
 * receiver, bearer tokens and status jobs. All tests share one server started once;
 * runScheduledJob fires a registered Quartz job on demand and blocks until it has run.
 */
package de.pridanex.core.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.transport.TransportRequest;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.license.LicenseException;
import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.central.BearerToken;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.status.StatusEngineImpl;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.listeners.JobListenerSupport;

import centralserver.CentralServerStandIn;

/**
 * Start ohne Lizenzdatei, mit dem Stand-in des Central-Servers: die Lizenz Engine meldet die fehlende Lizenz, der
 * Server läuft weiter, und was an der Lizenz hängt (Client-Lizenzen, Lizenz-Update, Bearer-Token, Statusmeldungen)
 * bleibt gesperrt, ohne dass eine Anfrage hinausgeht.
 */
public class NoLicenceTest {

	@TempDir
	static File baseDir;

	static ServerContext context;
	static Server centralServer;
	/**
	 * A CopyOnWriteArrayList, because appenders are called from server and scheduler threads while
	 * tests stream over the list.
	 */
	static final List<LoggingEvent> log = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		// The appender is attached before the server starts so the licence error raised during
		// startup is captured.
		Logger.getLogger("de.pridanex.core").addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				log.add(event);
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		});
		TestServer.createDatabase();
		context = TestServer.start(baseDir);
		// The central server keeps its files under baseDir/central;
		// statusIsNeitherCollectedNorSent later checks its "received/transport" folder.
		centralServer = CentralServerStandIn.start(new File(baseDir, "central"), 37290);
	}

	@AfterAll
	static void stop() throws Exception {
		// centralServer stays null if start failed before it was created.
		if (centralServer != null)
			centralServer.stop();
		TestServer.stop();
	}

	static boolean logged(String message) {
		return log.stream().anyMatch(event -> event.getRenderedMessage().contains(message));
	}

	/**
	 * Löst den angemeldeten Quartz-Job der Klasse sofort aus und wartet, bis er gelaufen ist.
	 */
	static void runScheduledJob(Class<? extends Job> jobClass) throws Exception {
		Scheduler scheduler = context.getCronEngine().getScheduler();
		// Jobs are matched by class, not key, so the test does not depend on how the engine names
		// its jobs.
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup())) {
			if (scheduler.getJobDetail(key).getJobClass() == jobClass) {
				CountDownLatch ran = new CountDownLatch(1);
				// The listener is restricted to this job's key and added before triggerJob, so the
				// execution cannot be missed; its name includes the key so listeners for different
				// jobs do not collide.
				scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
					@Override
					public String getName() {
						return "test-" + key;
					}

					@Override
					public void jobWasExecuted(JobExecutionContext jobContext, JobExecutionException e) {
						ran.countDown();
					}
				}, KeyMatcher.keyEquals(key));
				scheduler.triggerJob(key);
				// Fails the test if the job has not finished within 20 seconds.
				assertTrue(ran.await(20, TimeUnit.SECONDS));
				return;
			}
		}
		throw new AssertionError(jobClass.getName() + " ist nicht angemeldet");
	}

	@Test
	public void startWithoutLicenceIsLoggedAndClientLicencesAreRefused() {
		LicenseEngine licenseEngine = context.getLicenseEngine();
		// Startup logs an EngineException with error code 1561 for the missing licence, yet the
		// status engine still starts.
		assertTrue(log.stream().anyMatch(event -> event.getThrowableInformation() != null
				&& event.getThrowableInformation().getThrowable() instanceof EngineException e && e.getErrorCode() == 1561));
		assertFalse(licenseEngine.isInitialized());
		assertFalse(licenseEngine.isContractActive());
		assertTrue(context.getStatusEngine().isStarted());

		LicenseException refused = assertThrows(LicenseException.class, () -> licenseEngine.requestClientLicense(ClientType.WORKSTATION));
		// Requesting a client licence without a licence fails with error code 1560.
		assertEquals(1560, refused.getErrorCode());
	}

	@Test
	public void licenceUpdateIsNotRequested() throws Exception {
		// Die Engine ist nicht gestartet: weder der 3-stündliche Job noch der Empfänger "Core::License" sind angemeldet
		Scheduler scheduler = context.getCronEngine().getScheduler();
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.anyJobGroup()))
			assertFalse(scheduler.getJobDetail(key).getJobClass() == LicenseEngineImpl.CheckLicenseCronJob.class);
		ServiceException notFound = assertThrows(ServiceException.class, () -> context.getGenericMessageReceiverContext()
				.fireGenericServerMessage(null, null, new GenericRequest("Core::License", "updateLicense")));
		assertEquals("Modul wurde nicht gefunden", notFound.getMessage());

		// Der Empfänger selbst prüft den Vertrag, bevor er den Lizenzdienst fragt
		((LicenseEngineImpl) context.getLicenseEngine()).genericServletRequest("updateLicense", null);
		assertTrue(logged("Die Lizenz ist abgelaufen. Es wird kein Lizenzupdate mehr durchgeführt."));
		// license.last.check stays unset, which shows no update was attempted.
		assertEquals(null, context.getServerProperties().getProperty("license.last.check"));
	}

	@Test
	public void bearerTokenNeedsTheSecretOfTheLicence() {
		Exception e = assertThrows(Exception.class, () -> context.getCentralServerEngine().genericRequest("Ford::WebGOASIS", "getFSA", new JSONObject()));
		Throwable cause = e;
		// The LicenseException may be wrapped by the central server engine, so the cause chain is
		// walked until one is found.
		while (cause != null && !(cause instanceof LicenseException))
			cause = cause.getCause();
		assertNotNull(cause, e.toString());
		assertEquals("Alte Lizenz", cause.getMessage());
	}

	@Test
	public void bearerTokenIsRenewedFromItsRenewalTime() {
		LocalDateTime now = LocalDateTime.now();
		// First token: renewal time is 2700 s ahead, so no renewal yet. Second: issued 2700 s ago
		// and valid 900 s more, its renewal time is the moment it was built, which has passed by
		// the time mustBeRenewd runs.
		assertFalse(new BearerToken("t", now, now.plusSeconds(3600), now.plusSeconds(2700)).mustBeRenewd());
		assertTrue(new BearerToken("t", now.minusSeconds(2700), now.plusSeconds(900), now).mustBeRenewd());
	}

	@Test
	public void statusIsNeitherCollectedNorSent() throws Exception {
		File statusDir = new File(context.getServerProperties().getCoreWorkPath(), "status-updates");
		runScheduledJob(StatusEngineImpl.CollectStatusJob.class);
		// Running the collect job leaves the status-updates folder empty.
		assertEquals(0, statusDir.list().length);

		// Eine Statusdatei aus einem früheren Lauf bleibt liegen und kommt beim Stand-in nicht an
		File queued = new File(statusDir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_update.json");
		Files.writeString(queued.toPath(), new TransportRequest("put", "dmsstatus", "update", new JSONObject()).toString());
		runScheduledJob(StatusEngineImpl.SendStatusJob.class);
		assertTrue(queued.exists());
		// Nothing arrived at the central server, so its "received/transport" folder was never
		// created.
		assertFalse(new File(baseDir, "central/received/transport").exists());
	}
}
