package de.bravania.shared.db.file;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Eine Datei der Dateiablage; die ID ist die von file_header.
 */
public class DatabaseFile {

	private final int id;
	private final String name;
	private final byte[] data;

	DatabaseFile(int id, String name, byte[] data) {
		this.id = id;
		this.name = name;
		this.data = data;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(data);
	}

	/**
	 * Schreibt den Inhalt in die Datei, eine vorhandene Datei wird überschrieben
	 */
	public void downloadToFile(Path path) throws DatabaseFileException {
		downloadToFile(path.toFile());
	}

	public void downloadToFile(File file) throws DatabaseFileException {
		try {
			Files.write(file.toPath(), data);
		} catch (IOException e) {
			throw new DatabaseFileException("Datei " + id + " konnte nicht nach '" + file + "' geschrieben werden", e);
		}
	}
}
