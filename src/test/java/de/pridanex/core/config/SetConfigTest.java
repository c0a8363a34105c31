package de.pridanex.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Eine geänderte Server-Einstellung läuft durch Prüfung und Übernahme eines angemeldeten
 * {@link ConfigurationListener}; ein Fehler in der Prüfung verhindert die Übernahme.
 */
public class SetConfigTest {

	@TempDir
	static File baseDir;

	static ServerContext context;

	@BeforeAll
	static void startServer() throws Exception {
		TestServer.createDatabase();
		context = TestServer.start(baseDir);
	}

	@AfterAll
	static void stopServer() throws Exception {
		TestServer.stop();
	}

	/**
	 * Nimmt alle Schlüssel an oder lehnt updater.checktime ab; merkt sich die Aufrufe.
	 */
	static class TestListener implements ConfigurationListener {
		boolean reject;
		final List<String> calls = new ArrayList<>();

		@Override
		public void configChange(ConfigurationChangeEvent event, boolean isTest) {
			ConfigurationChangeEntry entry = event.getConfigurationChangeEntry("updater.checktime");
			calls.add((isTest ? "test " : "apply ") + entry.getOldValue().getString() + "->" + entry.getNewValue().getString());
			event.setAllOk();
			if (reject)
				entry.setTestResult(ConfigurationChangeEntry.Result.Error, "abgelehnt");
		}
	}

	@Test
	public void changeIsTestedThenApplied() throws Exception {
		// Unbekannter Dialekt: Fehler in der Prüfung, keine Übernahme (vor dem TestListener, der alles annimmt)
		Properties unknownDialect = new Properties();
		unknownDialect.putAll(context.getServerConfig().getBaseConfig().getProperties());
		unknownDialect.setProperty("db.base-path", baseDir.getPath()); // sonst fehlt der Pfad als zweiter Fehler
		unknownDialect.setProperty("db.dialect", "ORACLE");
		assertTrue(context.setConfig(unknownDialect).isError());
		assertEquals("POSTGRESQL", context.getServerConfig().getString("db.dialect"));

		TestListener listener = new TestListener();
		context.addConfigListener(listener);
		Properties props = new Properties();
		props.putAll(context.getServerConfig().getBaseConfig().getProperties());
		props.setProperty("updater.checktime", "04:30");

		// Fehler in der Prüfung: keine Übernahme
		listener.reject = true;
		assertTrue(context.setConfig(props).isError());
		assertEquals(List.of("test 03:00->04:30"), listener.calls);
		assertEquals("03:00", context.getServerConfig().getString("updater.checktime"));

		// Prüfung ohne Fehler: Übernahme
		listener.reject = false;
		listener.calls.clear();
		assertFalse(context.setConfig(props).isError());
		assertEquals(List.of("test 03:00->04:30", "apply 03:00->04:30"), listener.calls);
		assertEquals("04:30", context.getServerConfig().getString("updater.checktime"));
	}
}
