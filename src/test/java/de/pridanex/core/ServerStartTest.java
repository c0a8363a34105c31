/*
 * Checks the server lifecycle through TestServer. One test starts the server in an empty temporary
 * directory and checks that the cron engine reports STARTED and that the base directory is right.
 * It then shuts down with a reason and reads that reason back through a new ServerProperties. The
 * other test runs RebootMain in a child JVM and expects the process to exit with the reboot code.
 */
package de.pridanex.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pridanex.core.engine.EngineState;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Der Server startet aus einem leeren Basisverzeichnis, die Cron Engine erreicht STARTED und das
 * Herunterfahren stoppt sie und merkt sich den Grund.
 */
public class ServerStartTest {

	@TempDir
	File baseDir;

	@Test
	public void startAndShutdown() throws Exception {
		TestServer.createDatabase();
		ServerContext context = TestServer.start(baseDir);
		try {
			assertEquals(EngineState.STARTED, context.getCronEngine().getEngineState());
			assertEquals(baseDir.getAbsoluteFile(), context.getBaseDir());

			context._shutdown(false, "Testende", false);
			assertEquals(EngineState.STOPPED, context.getCronEngine().getEngineState());
			assertEquals("Testende", new ServerProperties(baseDir, context.getServerConfig()).getProperty("server.shutdown-reason"));
		} finally {
			TestServer.stop();
		}
	}

	/**
	 * Startet den Server und fordert sofort einen Neustart an.
	 */
	public static class RebootMain {
		public static void main(String[] args) throws Exception {
			TestServer.start(new File(args[0])).reboot("Testneustart");
		}
	}

	@Test
	public void rebootExitsWithTheRebootCode() throws Exception {
		File rebootDir = new File(baseDir, "reboot");
		rebootDir.mkdirs();
		// The child runs the same java binary with the same class path and gets the base directory
		// as its only argument. inheritIO sends its output to the test's console, and waitFor
		// blocks until the reboot ends the process.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "--add-opens", "java.base/java.lang=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), RebootMain.class.getName(), rebootDir.getAbsolutePath()).inheritIO().start();
		assertEquals(ServerContext.EXIT_CODE_REBOOT, process.waitFor());
	}
}
