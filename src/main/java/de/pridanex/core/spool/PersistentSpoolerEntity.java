/*
 * Spooler entry stored with Java serialization in a file named after its ID with the suffix
 * .entity. CreateEntity writes a new entry, RestoreEntities reads all of a directory's entries
 * back in ID order, updateLastTry rewrites the file after a failed attempt, and DeleteEntity
 * removes it. The file path is not serialized and is set again after reading.
 */
package de.pridanex.core.spool;

import de.pridanex.api.spool.ProcessingException;
import de.pridanex.api.spool.SpoolerEntity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Ein Spooler-Eintrag, serialisiert in der Datei &lt;id&gt;.entity im Verzeichnis des Spoolers
 */
public class PersistentSpoolerEntity implements SpoolerEntity, Serializable {

	private static final long serialVersionUID = 1L;

	private static final String SUFFIX = ".entity";

	/**
	 * Transient because the path depends on where the entry is read from; RestoreEntities sets it
	 * after deserializing.
	 */
	private transient File file;

	private final long id;
	private final Date enqueueDate;
	/**
	 * Serialized with the entry, so it must itself be serializable or save fails with
	 * NotSerializableException.
	 */
	private final Object data;
	private Date lastTry;
	private String lastError;

	private PersistentSpoolerEntity(File file, long id, Object data) {
		this.file = file;
		this.id = id;
		this.enqueueDate = new Date();
		this.data = data;
	}

	/**
	 * @return alle Einträge des Verzeichnisses, nach ID sortiert
	 */
	public static Collection<PersistentSpoolerEntity> RestoreEntities(File spoolerPath) throws IOException, ClassNotFoundException {
		List<PersistentSpoolerEntity> entities = new ArrayList<>();

		// listFiles returns null when the path is not a readable directory; that case yields an
		// empty collection.
		File[] files = spoolerPath.listFiles((dir, name) -> name.endsWith(SUFFIX));
		if (files != null) {
			for (File file : files) {
				// One unreadable or foreign file aborts the whole restore with its exception.
				try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
					PersistentSpoolerEntity entity = (PersistentSpoolerEntity) in.readObject();
					entity.file = file;
					entities.add(entity);
				}
			}
		}

		// Numeric sort puts 9.entity before 10.entity, which a sort by file name would reverse.
		entities.sort(Comparator.comparingLong(entity -> entity.id));
		return entities;
	}

	public static PersistentSpoolerEntity CreateEntity(File spoolerPath, long id, Object data) throws IOException {
		PersistentSpoolerEntity entity = new PersistentSpoolerEntity(new File(spoolerPath, id + SUFFIX), id, data);
		entity.save();
		return entity;
	}

	public static void DeleteEntity(PersistentSpoolerEntity entity) {
		// Only the file is removed; the result of delete is ignored.
		entity.file.delete();
	}

	/**
	 * Hält Zeitpunkt und Meldung des letzten gescheiterten Versuchs im Eintrag fest.
	 */
	public void updateLastTry(ProcessingException e) throws IOException {
		lastTry = new Date();
		lastError = e.getLocalizedMessage();
		save();
	}

	/**
	 * Writes the whole object, data included, replacing the file's previous content.
	 */
	private void save() throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			out.writeObject(this);
		}
	}

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public Date getEnqueueDate() {
		return enqueueDate;
	}
}
