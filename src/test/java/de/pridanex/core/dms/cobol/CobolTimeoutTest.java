/*
 * Checks that a COBOL call running past its timeout is cut off and that a later call with enough
 * time still returns. Setup first starts the server only to store a 200 ms minimum timeout, then
 * stops it. It then sets a 1 s delay for every call in srv-conf.cfg and starts again, because both
 * settings take effect only from a start.
 */
package de.pridanex.core.dms.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolRuntimeTimoutException;
import de.pridanex.api.cobol.CobolString;
import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.statics.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jeder Cobol-Aufruf dauert hier 1 s (STANDIN_CALL_DELAY in srv-conf.cfg des DMS), das minimale
 * Ausführungs-Timeout ist 200 ms (server.xml); beides gilt ab dem Neustart des Servers.
 */
public class CobolTimeoutTest {

	@TempDir
	static File baseDir;

	static CobolEngine cobolEngine;

	@BeforeAll
	static void startServer() throws Exception {
		TestServer.createDatabase();
		// The minimum is stored through the first server's properties and is used from the next
		// start on.
		TestServer.start(baseDir).getServerProperties().setLong(Environment.COBOL_EXECUTION_TIMEOUT_MINIMUM, 200L);
		TestServer.stop();
		Path config = baseDir.toPath().resolve("dms/srv-conf.cfg");
		// Raises STANDIN_CALL_DELAY from 0 to 1000 in the DMS config before the second start.
		Files.writeString(config, Files.readString(config).replace("STANDIN_CALL_DELAY 0", "STANDIN_CALL_DELAY 1000"));
		ServerContext context = TestServer.start(baseDir);
		cobolEngine = context.getCobolEngine();
	}

	@AfterAll
	static void stopServer() throws Exception {
		TestServer.stop();
	}

	/**
	 * Two parameters, the company number and an output string of size 1000 that receives a JSON
	 * array.
	 */
	static CobolParameter hersteller(int firma) {
		CobolParameter params = new CobolParameter(2);
		params.setParameter(1, firma);
		params.setParameter(2, new CobolString(1000));
		return params;
	}

	@Test
	public void callRunningPastItsTimeoutFails() throws Exception {
		long start = System.currentTimeMillis();
		// 300 ms is above the 200 ms minimum but below the 1 s delay, so the call must time out.
		CobolRuntimeTimoutException e = assertThrows(CobolRuntimeTimoutException.class, () -> cobolEngine.callProgram("getHersteller.cob", hersteller(1), 300));
		assertEquals(0xf010, e.getStatusCode());
		// Under 900 ms shows the call was given up near its timeout instead of waiting out the
		// delay.
		assertTrue(System.currentTimeMillis() - start < 900);

		// mit genug Zeit kommt das Ergebnis, auch hinter dem abgebrochenen Aufruf
		CobolParameter params = hersteller(1);
		// 5000 ms covers the delay, and entry 1 of company 1's list is Hyundai.
		assertEquals("0", cobolEngine.callProgram("getHersteller.cob", params, 5000));
		assertEquals("Hyundai", new JSONArray(params.getParameter()[1].toString().trim()).getJSONObject(1).getString("name"));
	}
}
