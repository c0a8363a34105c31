/*
 * Starts a server on a new database in a per-test directory and checks that its service engine
 * reports STARTED and has a context for each listed id. It then sends generic requests in-process
 * to "Core::Service" and "core" and reads their responses. The server is stopped in finally, so
 * the next test can start its own.
 */
package de.pridanex.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.engine.EngineState;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;

import java.io.File;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Der Server startet mit der Service Engine; jeder registrierte Service ist ihr bekannt, "Core::Service"
 * beantwortet getCurrentParameter für einen dynamischen Service und weist eine unbekannte Service-ID ab.
 */
public class ServiceEngineStartTest {

	/**
	 * JUnit gives this test its own empty directory, which becomes the server's base directory.
	 */
	@TempDir
	File baseDir;

	@Test
	public void serviceEngineStartsWithEveryRegisteredService() throws Exception {
		TestServer.createDatabase();
		ServerContext context = TestServer.start(baseDir);
		try {
			ServiceEngine engine = context.getServiceEngine();
			assertEquals(EngineState.STARTED, engine.getEngineState());
			// The id doubles as the failure message, so a missing service names itself.
			for (String id : new String[] { "I101", "I102", "M006", "M017", "M101", "M008", "M102", "M103", "I100", "I103", "M044", "M015", "M012", "M105", "M106" })
				assertNotNull(engine.getServiceContext(id), id);

			JSONObject parameter = generic(context, "Core::Service", "getCurrentParameter", new JSONObject().put("serviceId", "I100"));
			// A freshly created server has I100 neither enabled nor running; ServiceJobsTest
			// relies on the same starting point before it starts I100.
			assertFalse(parameter.getBoolean("enabled"));
			assertFalse(parameter.getBoolean("running"));
			// In-process, an unknown service id surfaces as a thrown GenericException, not as an
			// error object in the response.
			assertThrows(GenericException.class, () -> generic(context, "Core::Service", "getCurrentParameter", new JSONObject().put("serviceId", "X999")));

			assertTrue(generic(context, "core", "getConfiguration", new JSONObject()).getString("config").contains("dms.path"));
		} finally {
			TestServer.stop();
		}
	}

	/**
	 * Passes null for the first two arguments and unwraps the response object, so callers see only
	 * the handler's result.
	 */
	private static JSONObject generic(ServerContext context, String target, String method, JSONObject params) throws Exception {
		return context.getGenericMessageReceiverContext().fireGenericServerMessage(null, null, GenericRequest.build(target, method, params)).getResponse();
	}
}
