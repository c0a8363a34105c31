// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.windows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Registry writes through reg.exe; IOException on other systems. */
public final class WindowsRegistryTool {

	public enum RootKey {
		HKLM, HKCU, HKCR, HKU, HKCC
	}

	private WindowsRegistryTool() {
	}

	/** writes a REG_SZ value; view64 selects the 64 bit registry view */
	public static void writeRegSZ(RootKey root, String path, String name, String value, boolean view64) throws IOException {
		if (!WindowsUtils.isWindows()) throw new IOException("Die Windows-Registry ist auf diesem System nicht verfügbar");
		List<String> cmd = new ArrayList<>(List.of("reg", "add", root.name() + "\\" + path, "/v", name, "/t", "REG_SZ", "/d", value, "/f"));
		if (view64) cmd.add("/reg:64");
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		try {
			if (p.waitFor() != 0) throw new IOException("reg add fehlgeschlagen: " + out.trim());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("reg add unterbrochen", e);
		}
	}
}
