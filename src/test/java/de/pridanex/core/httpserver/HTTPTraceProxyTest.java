/*
 * Starts the test server with tracing on, so Jetty listens on 37281 and the proxy forwards to it,
 * then checks the trace log written for one request. A second, raw connection then checks that its
 * log file is released once the connection ends. Both checks share one server, and the second log
 * file is found by excluding the first one's name.
 */
package de.pridanex.core.httpserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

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
			// Each traced connection leaves a file whose name ends in the redirect port and
			// ".log", and exactly one such file is expected after the first request.
			File[] logs = context.getServerProperties().getTmpPath().listFiles((dir, name) -> name.endsWith("_37281.log"));
			assertEquals(1, logs.length);
			String log = Files.readString(logs[0].toPath());
			// The log must begin with the request line, contain the request header and end with
			// the response body, so it holds both directions of the connection.
			assertTrue(log.startsWith("POST /api/servlet HTTP/1.1") && log.contains("Handler: helloworld") && log.endsWith("Hello Trace"), log);

			// ist die Verbindung zu Ende, ist auch ihre Protokolldatei geschlossen
			try (Socket socket = new Socket("127.0.0.1", 37269)) {
				// "Connection: close" makes the server end the connection after its answer, so
				// readAllBytes returns at end of stream and the proxy can close this connection's
				// log.
				socket.getOutputStream().write(("POST /api/servlet HTTP/1.1\r\nHost: 127.0.0.1\r\nHandler: helloworld\r\nConnection: close\r\n"
						+ "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: 9\r\n\r\ntext=Ende").getBytes(StandardCharsets.ISO_8859_1));
				assertTrue(new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1).endsWith("Hello Ende"));
			}
			// Whichever trace file is not the first one belongs to this connection; indexing [0]
			// fails the test if it was never created.
			File closed = context.getServerProperties().getTmpPath().listFiles((dir, name) -> name.endsWith("_37281.log") && !name.equals(logs[0].getName()))[0];
			// Closing may lag behind the socket, so the check polls up to 50 times with 100 ms
			// pauses, about 5 seconds in all.
			for (int i = 0; i < 50 && isOpen(closed); i++)
				Thread.sleep(100);
			assertFalse(isOpen(closed));
		} finally {
			TestServer.stop();
		}
	}

	/**
	 * Relies on Linux /proc/self/fd, where each entry is a symbolic link to whatever that
	 * descriptor has open; the file counts as open if any link resolves to its absolute path.
	 */
	private static boolean isOpen(File file) throws IOException {
		try (Stream<Path> descriptors = Files.list(Path.of("/proc/self/fd"))) {
			return descriptors.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(file.toPath().toAbsolutePath());
				} catch (IOException e) {
					// Descriptors can close while the list is walked, so an unreadable link is
					// treated as no match.
					return false;
				}
			});
		}
	}
}
