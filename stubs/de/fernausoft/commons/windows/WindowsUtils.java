// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.windows;

import java.io.IOException;
import java.nio.charset.Charset;

public final class WindowsUtils {

	private WindowsUtils() {
	}

	static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	/** state of the service via "sc query"; null if it does not exist or this is no Windows system */
	public static WindowsService findService(String name) throws IOException {
		if (!isWindows()) return null;
		Process p = new ProcessBuilder("sc", "query", name).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), Charset.defaultCharset());
		try {
			if (p.waitFor() != 0) return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("Abfrage des Dienstes " + name + " unterbrochen", e);
		}
		WindowsService.State state = WindowsService.State.UNKNOWN;
		for (WindowsService.State s : WindowsService.State.values())
			if (out.matches("(?s).*STATE\\s*:\\s*\\d+\\s+" + s.name() + "\\b.*")) state = s;
		return new WindowsService(name, state);
	}
}
