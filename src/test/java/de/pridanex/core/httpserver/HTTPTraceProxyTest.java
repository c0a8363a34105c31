package de.pridanex.core.httpserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Mit httpserver.trace lauscht Jetty auf httpserver.trace.redirect.port; der Trace-Proxy nimmt die Ports aus
 * httpserver.ports an, leitet sie dorthin weiter und schreibt jede Verbindung in eine Datei im tmp-Verzeichnis.
 */
public class HTTPTraceProxyTest {

	@TempDir
	File baseDir;

	@Test
	public void traceProxyForwardsAndLogs() throws Exception {
		TestServer.createDatabase();
		ServerContext context = TestServer.start(baseDir, "httpserver.trace=true", "httpserver.trace.redirect.port=37281");
		try {
			assertEquals("Hello Trace", HTTPServerTest.post("/api/servlet", "helloworld", null, "text=Trace").body());
			File[] logs = context.getServerProperties().getTmpPath().listFiles((dir, name) -> name.endsWith("_37281.log"));
			assertEquals(1, logs.length);
			String log = Files.readString(logs[0].toPath());
			assertTrue(log.startsWith("POST /api/servlet HTTP/1.1") && log.contains("Handler: helloworld") && log.endsWith("Hello Trace"), log);
		} finally {
			TestServer.stop();
		}
	}
}
