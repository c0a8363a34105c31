package de.pridanex.core.update.dms;

/**
 * Eine durch ein DMS-Update eingespielte Datei
 */
public class FileInfo {

	/** Pfad relativ zum DMS-Verzeichnis */
	private final String path;
	/** Die Datei ersetzte eine vorhandene (gesicherte) Datei */
	private final boolean replaced;

	public FileInfo(String path, boolean replaced) {
		this.path = path;
		this.replaced = replaced;
	}

	public String getPath() {
		return path;
	}

	public boolean isReplaced() {
		return replaced;
	}
}
