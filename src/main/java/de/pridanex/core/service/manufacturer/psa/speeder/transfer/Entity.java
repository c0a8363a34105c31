package de.pridanex.core.service.manufacturer.psa.speeder.transfer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Eine zu übertragende Datei: Name und Inhalt werden beim Erzeugen gelesen, die Quelldatei darf
 * danach gelöscht werden.
 */
public class Entity {

	private final String fileName;
	private final byte[] data;

	public Entity(File file) throws IOException {
		this.fileName = file.getName();
		this.data = Files.readAllBytes(file.toPath());
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}
}
