/*
 * Checks the DMS engine of a server started once for the class on the ACUCOBOL environment. It
 * covers the version and company list, direct COBOL calls and their errors, the .lock file
 * including locks held by others, and the sync of shared company data into the database config.
 * All tests share one server and base directory. The sync test rewrites firma.dat and reschedules
 * the daily cron trigger to run the job at once, registering a listener before each run so the
 * change it waits for cannot be missed.
 */
package de.pridanex.core.dms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cobol.CobolString;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;

/**
 * Die DMS Engine des gestarteten Servers über dem ACUCOBOL-Stand-in (Kopie von stubs/dms).
 */
public class DMSEngineTest {

	/**
	 * Static and shared by all tests, together with the server started on it.
	 */
	@TempDir
	static File baseDir;

	static ServerContext context;

	static DMSEngine dms;

	@BeforeAll
	static void startServer() throws Exception {
		TestServer.createDatabase();
		context = TestServer.start(baseDir);
		dms = context.getDmsEngine();
	}

	@AfterAll
	static void stopServer() throws Exception {
		TestServer.stop();
	}

	@Test
	public void startsInACUModeAndListsTheCompanies() throws Exception {
		assertEquals(CobolEnvironmentType.ACUCobol, dms.getEnvironmentType());
		assertTrue(dms.isDmsPathValid());
		assertTrue(context.getCobolEngine().isRunning());
		// toString gives only 3.2.0, and the build number is read separately.
		assertEquals("3.2.0", dms.getDmsVersion().toString());
		assertEquals(5110, dms.getDmsVersion().getBuild());

		List<Firma> firmen = dms.getFirmen();
		// Companies come in order 1, 2, 3, and getFirmenHash looks them up by company number.
		assertEquals(List.of(1, 2, 3), firmen.stream().map(Firma::getFirmenNr).collect(Collectors.toList()));
		assertEquals("Autohaus Muster Filiale Nord", dms.getFirmenHash().get(2).getBezeichnung());
	}

	@Test
	public void cobolProgramCallReturnsItsResult() throws Exception {
		// Two parameters: the number 3 and an output string of size 100000, which the program
		// fills with a JSON array, so it is trimmed before parsing.
		CobolParameter params = new CobolParameter(2);
		params.setParameter(1, 3);
		params.setParameter(2, new CobolString(100000));
		// The call returns the program's return code as text, here 0.
		assertEquals("0", context.getCobolEngine().callProgram("getHersteller.cob", params));
		// setParameter counts from 1 but the getParameter array from 0, so index 1 is the second
		// parameter.
		assertEquals(List.of("Peugeot", "Citroen"), new JSONArray(params.getParameter()[1].toString().trim()).toList().stream().map(h -> ((Map<?, ?>) h).get("name")).collect(Collectors.toList()));
	}

	@Test
	public void cobolErrorsReachTheCaller() throws Exception {
		// Programm unbekannt: Fehlercode der Laufzeit
		CobolRuntimeException e = assertThrows(CobolRuntimeException.class, () -> context.getCobolEngine().callProgram("fehlt.cob", 1));
		assertEquals(2, e.getStatusCode());
		// RETURN-CODE ungleich 0: Fehler des DMS
		assertThrows(DMSRuntimeException.class, () -> dms.getDmsDAO().isModuleEnabled(9, 8));
		assertTrue(dms.getDmsDAO().isModuleEnabled(1, 8));
	}

	@Test
	public void dmsLockIsWrittenAndReleased() throws Exception {
		// The lock is a .lock file in the DMS base directory, and it holds the reason text.
		File lock = new File(dms.getDmsBasePath(), ".lock");
		dms.requestDMSLock("update DMS 3.2.1");
		assertEquals("update DMS 3.2.1", Files.readString(lock.toPath()));
		assertTrue(dms.isLocked());

		dms.releaseDMSLock();
		assertFalse(lock.exists());
		assertFalse(dms.isLocked());
	}

	/**
	 * Eine Sperre eines anderen (Nachtroutine, Update) wird mit dem Code ihres Grundes abgewiesen und bleibt
	 * bestehen; eine gesperrte pan-Datei verhindert die Sperre ganz.
	 */
	@Test
	public void lockHeldByOthersIsRefusedWithItsCode() throws Exception {
		Path lock = dms.getBasePath().resolve(".lock");
		// Each reason text is paired with the error code expected for it, and the iteration order
		// of Map.of does not matter because each case stands alone.
		for (Map.Entry<String, Integer> reason : Map.of("Nachtroutine Firma 1", 1412, "update DMS", 1413, "Datensicherung", 1410).entrySet()) {
			Files.writeString(lock, reason.getKey());
			// The request is made twice so that the first refusal is shown to leave the foreign
			// lock in place.
			for (int request = 0; request < 2; request++) {
				LockException e = assertThrows(LockException.class, () -> dms.requestDMSLock("update"));
				assertEquals(reason.getValue(), e.getErrorCode());
			}
			// releaseDMSLock leaves a foreign lock alone, and the file still holds the other
			// party's reason.
			dms.releaseDMSLock();
			assertEquals(reason.getKey(), Files.readString(lock));
		}
		Files.delete(lock);

		// A lock file for pan/f6.pan makes the request fail with 1410 before any .lock is written.
		Path panLock = dms.getBasePath().resolve("pan/f6.pan.lock");
		Files.createFile(panLock);
		assertEquals(1410, assertThrows(LockException.class, () -> dms.requestDMSLock("update")).getErrorCode());
		assertFalse(Files.exists(lock));
		Files.delete(panLock);
		// With no lock files left, the engine can take and release its own lock.
		dms.requestDMSLock("update");
		dms.releaseDMSLock();
	}

	/**
	 * Der erste Abgleich läuft 10 s nach dem Start, danach täglich: die Daten der Firmen kommen aus dem DMS
	 * und stehen in der Konfiguration der Datenbank.
	 */
	@Test
	public void companyJointlyDataIsSyncedIntoTheDatabaseConfig() throws Exception {
		String key = "dms.DMSEngine#companyJointlyDataConfiguration";
		// Waits up to 30 s in 200 ms steps for the first sync to store the key.
		long until = System.currentTimeMillis() + 30000;
		while (context.getDatabaseEngine().getDatabaseConfig().getString(key) == null && System.currentTimeMillis() < until)
			Thread.sleep(200);
		JSONObject config = new JSONObject(context.getDatabaseEngine().getDatabaseConfig().getString(key));
		// Company 1 shares data with nobody, so its entry is JSON null. Company 2 points to
		// company 1 and shares customer data but not rental cars.
		assertTrue(config.isNull("1"));
		assertEquals(1, config.getJSONObject("2").getInt("verweisAufFirma"));
		assertTrue(config.getJSONObject("2").getBoolean("gemeinsameKundenDaten"));
		assertFalse(config.getJSONObject("2").getBoolean("gemeinsameMietWagen"));
		assertEquals(List.of(2), dms.getCompaniesUsingDataFromCompany(1));

		// Firma 3 nutzt ab jetzt die Kunden von Firma 1; der tägliche Lauf übernimmt das
		Path firmaDat = dms.getDmsDatenPath().toPath().resolve("firma.dat");
		// Changes company 3's line in firma.dat: the reference field goes from 0 to 1 and the
		// first flag from N to J.
		Files.writeString(firmaDat, Files.readString(firmaDat, StandardCharsets.ISO_8859_1).replace("3;Muster Nutzfahrzeuge GmbH;0;NNNNNNNNNNNNN",
				"3;Muster Nutzfahrzeuge GmbH;1;JNNNNNNNNNNNN"), StandardCharsets.ISO_8859_1);
		CountDownLatch changed = new CountDownLatch(1);
		// Registered before the run and counts down only when company 3 now joins company 1.
		dms.addCompanyJointlyDataConfigurationListener((company, previous, current) -> {
			if (company == 3 && current.getJoinDataWithCompany() == 1)
				changed.countDown();
		});
		TriggerKey daily = new TriggerKey("dailyTrigger", "cron");
		Scheduler scheduler = context.getCronEngine().getScheduler();
		JobDetail dailyJobs = scheduler.getJobDetail(new JobKey("dailyJobs", "cron"));
		// Replacing the daily trigger with one that starts now runs the daily jobs at once under
		// the same trigger key.
		scheduler.rescheduleJob(daily, TriggerBuilder.newTrigger().withIdentity(daily).forJob("dailyJobs", "cron").startNow().build());
		assertTrue(changed.await(20, TimeUnit.SECONDS));
		config = new JSONObject(context.getDatabaseEngine().getDatabaseConfig().getString(key));
		assertTrue(config.getJSONObject("3").getBoolean("gemeinsameKundenDaten"));
		// The new share makes both 2 and 3 appear as users of company 1's data.
		assertEquals(List.of(2, 3), dms.getCompaniesUsingDataFromCompany(1));

		// Firma 3 nutzt die Adressdatei von Firma 1: die Einstellung steht bei Firma 3
		Files.writeString(firmaDat, Files.readString(firmaDat, StandardCharsets.ISO_8859_1).replace("3;Muster Nutzfahrzeuge GmbH;1;JNNNNNNNNNNNN;;",
				"3;Muster Nutzfahrzeuge GmbH;0;NNNNNNNNNNNNN;1ADRE;"), StandardCharsets.ISO_8859_1);
		CountDownLatch adre = new CountDownLatch(1);
		dms.addCompanyJointlyDataConfigurationListener((company, previous, current) -> {
			if (company == 3 && current.getAllJointlyData().contains(DMSEngine.DataType.ADRE))
				adre.countDown();
		});
		// der einmalige Trigger oben ist nach seinem Lauf entfernt, der Job wird neu eingeplant
		scheduler.scheduleJob(dailyJobs, Set.of(TriggerBuilder.newTrigger().withIdentity(daily).forJob("dailyJobs", "cron").startNow().build()), true);
		assertTrue(adre.await(20, TimeUnit.SECONDS));
		// The ADRE share is recorded at company 3, which joins company 1, while company 1's own
		// entry stays null.
		assertEquals(1, dms.getCompanyJointlyDataForCompany(3).getJoinDataWithCompany());
		assertTrue(new JSONObject(context.getDatabaseEngine().getDatabaseConfig().getString(key)).isNull("1"));
	}
}
