/*
 * Stores a spooler's name and its next entry ID as properties in spooler.meta inside the spooler
 * directory. loadMetaData reads an existing file or returns null, createNewMetaData writes a fresh
 * one starting at 1, and requestNextId hands out IDs and rewrites the file on every call so the
 * counter survives restarts.
 */
package de.pridanex.core.spool;

import de.pridanex.api.spool.MetaData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Name und nächste Eintrags-ID eines Spoolers, abgelegt in spooler.meta in seinem Verzeichnis
 */
public class MetaDataImpl implements MetaData {

	private static final String FILE_NAME = "spooler.meta";

	private final File file;
	private final String spoolerName;
	private long nextId;

	private MetaDataImpl(File file, String spoolerName, long nextId) {
		this.file = file;
		this.spoolerName = spoolerName;
		this.nextId = nextId;
	}

	/**
	 * @return die gespeicherten Metadaten oder <code>null</code>, wenn das Verzeichnis keine hat
	 */
	public static MetaDataImpl loadMetaData(File spoolerPath) throws IOException {
		File file = new File(spoolerPath, FILE_NAME);
		// A missing file means the directory has no metadata yet; this is not an error.
		if (!file.exists())
			return null;

		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		// Missing keys fall back to defaults, the counter to 1; a non-numeric next-id throws
		// NumberFormatException.
		return new MetaDataImpl(file, properties.getProperty("name", ""), Long.parseLong(properties.getProperty("next-id", "1")));
	}

	public static MetaDataImpl createNewMetaData(File spoolerPath, String spoolerName) throws IOException {
		MetaDataImpl metaData = new MetaDataImpl(new File(spoolerPath, FILE_NAME), spoolerName, 1);
		metaData.save();
		return metaData;
	}

	@Override
	public String getSpoolerName() {
		return spoolerName;
	}

	/**
	 * Vergibt die nächste ID und speichert den neuen Stand, bevor sie verwendet wird.
	 */
	public synchronized long requestNextId() throws IOException {
		// Post-increment: with nextId 5 this returns 5 and stores 6. The file is written before
		// the ID is returned, so an ID is not issued again after a restart; if saving fails the
		// in-memory counter has already advanced. synchronized keeps concurrent callers from
		// getting the same ID.
		long id = nextId++;
		save();
		return id;
	}

	private void save() throws IOException {
		Properties properties = new Properties();
		properties.setProperty("name", spoolerName);
		properties.setProperty("next-id", Long.toString(nextId));
		// Overwrites the whole file each time.
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
	}
}
