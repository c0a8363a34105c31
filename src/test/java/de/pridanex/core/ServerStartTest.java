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
		System.setProperty(ServerContext.BASEDIR_PROPERTY, baseDir.getAbsolutePath());
		ServerContext context = ServerContext.getSingleInstance();
		context.start();
		assertEquals(EngineState.STARTED, context.getCronEngine().getEngineState());
		assertEquals(baseDir.getAbsoluteFile(), context.getBaseDir());

		context._shutdown(false, "Testende", false);
		assertEquals(EngineState.STOPPED, context.getCronEngine().getEngineState());
		assertEquals("Testende", new ServerProperties(baseDir, context.getServerConfig()).getProperty("server.shutdown-reason"));
	}
}
