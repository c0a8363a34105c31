/*
 * Exchanges Speeder files with one company through a directory. sendEntity writes an Entity there
 * under its file name, and receiveFile copies a CDEAPPRO file from there into the context's work
 * directory. deleteReceivedFile then removes that source file, and listRemoteFiles reports the
 * directory contents. The SpeederContext supplies the work directory and a debug hook. Call
 * receiveFile successfully before deleteReceivedFile, or the file is removed without having been
 * copied.
 */
package de.pridanex.core.service.manufacturer.psa.speeder.transfer.psabox;

import de.pridanex.core.service.manufacturer.psa.speeder.SpeederContext;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.Entity;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.Transmitter;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.TransmitterException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Austausch über das Verzeichnis der PSA-Box: gesendete Dateien werden unter ihrem Namen dort
 * abgelegt, eine CDEAPPRO-Datei wird dort abgeholt.
 */
public class PSABoxTransmitter implements Transmitter {

	private static final Logger logger = Logger.getLogger(PSABoxTransmitter.class);

	private final SpeederContext context;
	private final int firma;
	private final File basePath;

	public PSABoxTransmitter(SpeederContext context, int firma, File basePath) {
		this.context = context;
		this.firma = firma;
		this.basePath = basePath;
	}

	@Override
	public int getFirma() {
		return firma;
	}

	@Override
	public void sendEntity(Entity entity) throws TransmitterException, IOException {
		// Erst unter temporärem Namen schreiben, damit die PSA-Box keine halbe Datei abholt
		File tmp = new File(basePath, entity.getFileName() + ".tmp");
		// Files.write creates the temporary file, or truncates and overwrites a leftover one with
		// the same name.
		Files.write(tmp.toPath(), entity.getData());
		// REPLACE_EXISTING lets a later send overwrite an earlier file of the same name. The move
		// stays within basePath, so the final name only appears once the content is fully written.
		Files.move(tmp.toPath(), new File(basePath, entity.getFileName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		context.debug(new File(basePath, entity.getFileName()), entity.getFileName());
		logger.info("Datei " + entity.getFileName() + " für Firma " + firma + " in " + basePath.getAbsolutePath() + " abgelegt");
	}

	@Override
	public File receiveFile() throws TransmitterException, IOException {
		File source = new File(basePath, SpeederContext.FILENAME_CDEAPPRO);
		// Returns null when no CDEAPPRO file is present, and also when that name is a directory.
		if (!source.isFile()) return null;
		// Creates the work directory if it is missing, because createTempFile below fails on a
		// missing directory.
		context.getWorkDirectory().mkdirs();
		// A fresh temporary name on each call keeps earlier copies from being overwritten. The
		// source stays in place until deleteReceivedFile.
		File tmp = File.createTempFile(SpeederContext.FILENAME_CDEAPPRO, ".tmp", context.getWorkDirectory());
		Files.copy(source.toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		context.debug(tmp, SpeederContext.FILENAME_CDEAPPRO);
		return tmp;
	}

	@Override
	public void deleteReceivedFile() throws TransmitterException {
		File source = new File(basePath, SpeederContext.FILENAME_CDEAPPRO);
		// A missing file counts as already deleted. Only a failed delete of an existing file
		// throws.
		if (source.exists() && !source.delete()) {
			throw new TransmitterException("Die Datei " + source.getAbsolutePath() + " konnte nicht gelöscht werden");
		}
	}

	@Override
	public List<String> listRemoteFiles() throws TransmitterException {
		// File.list returns null when basePath is not a readable directory, and that case is
		// turned into a TransmitterException.
		String[] names = basePath.list();
		if (names == null) {
			throw new TransmitterException("Das Verzeichnis " + basePath.getAbsolutePath() + " kann nicht gelesen werden");
		}
		// Sorting by name keeps the order stable across calls. Arrays.asList gives a fixed-size
		// list backed by the array, so callers cannot add or remove entries.
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
