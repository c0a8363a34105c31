package de.pridanex.api.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Dateioperationen
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * Kopiert eine Datei. Ist das Ziel ein Verzeichnis, wird die Datei unter gleichem Namen hinein kopiert.
	 * Eine vorhandene Zieldatei wird überschrieben.
	 */
	public static void copy(File src, File dst) throws IOException {
		de.fernausoft.commons.FileUtils.copy(src, dst);
	}

	/**
	 * Verschiebt eine Datei. Ist das Ziel ein Verzeichnis, wird die Datei unter gleichem Namen hinein verschoben.
	 * Eine vorhandene Zieldatei wird überschrieben.
	 */
	public static void move(File src, File dst) throws IOException {
		de.fernausoft.commons.FileUtils.move(src, dst);
	}

	/**
	 * Löscht eine Datei oder ein Verzeichnis samt Inhalt
	 * 
	 * @return <code>true</code>, wenn alles gelöscht wurde
	 */
	public static boolean delete(File file) {
		return delete(file, true);
	}

	/**
	 * Löscht den Inhalt eines Verzeichnisses und, wenn <code>deleteSelf</code> gesetzt ist, das Verzeichnis
	 * (bzw. die Datei) selbst
	 * 
	 * @return <code>true</code>, wenn alles gelöscht wurde
	 */
	public static boolean delete(File file, boolean deleteSelf) {
		boolean ok = true;
		// Symbolische Links werden nicht verfolgt
		if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
			File[] children = file.listFiles();
			if (children != null)
				for (File child : children)
					ok &= delete(child, true);
		}
		if (deleteSelf)
			ok &= file.delete() || !file.exists();
		return ok;
	}

	/**
	 * Prüft, ob das Verzeichnis existiert, und legt es sonst (mit allen Elternverzeichnissen) an
	 */
	public static void checkOrCreateDir(File dir) throws FileUtilsException {
		if (dir.isDirectory())
			return;
		if (dir.exists())
			throw new FileUtilsException("Der Pfad '" + dir.getAbsolutePath() + "' existiert, ist aber kein Verzeichnis");
		if (!dir.mkdirs() && !dir.isDirectory())
			throw new FileUtilsException("Das Verzeichnis '" + dir.getAbsolutePath() + "' konnte nicht angelegt werden");
	}

	/**
	 * Entpackt ein ZIP-Archiv in das Zielverzeichnis (vorhandene Dateien werden überschrieben)
	 */
	public static void extractArchive(File archive, File dstDir) throws IOException {
		try (ZipFile zip = new ZipFile(archive)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dstDir, entry.getName());
				if (!out.toPath().toAbsolutePath().normalize().startsWith(dstDir.toPath().toAbsolutePath().normalize()))
					throw new IOException("Ungültiger Eintrag im Archiv: " + entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(out.toPath());
					continue;
				}
				Files.createDirectories(out.getParentFile().toPath());
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				if (entry.getTime() != -1)
					out.setLastModified(entry.getTime());
			}
		}
	}
}
