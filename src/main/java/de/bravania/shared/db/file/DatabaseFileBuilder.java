/*
 * Collects the source and attributes of one file in package-visible fields that
 * DatabaseFileServer.insertFile reads directly. build turns the source into bytes and hands both
 * to insertFile. An explicit setName wins whether it is called before or after from(Path), because
 * from(Path) fills the name only while none is set. The constructor calls init, and init also
 * makes the builder reusable for the next file.
 */
package de.bravania.shared.db.file;

import de.bravania.shared.db.file.metadata.Metadata;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Baut eine neue Datei der Dateiablage; {@link #build()} speichert sie. Die Quelle wird erst in build() gelesen.
 * Mit {@link #init()} wird der Builder für die nächste Datei geleert.
 */
public class DatabaseFileBuilder {

	private final DatabaseFileServer fileServer;

	/**
	 * Holds a byte[], Path or InputStream; each from call replaces the previous source, and
	 * from(String) and from(File) store it as byte[] and Path.
	 */
	Object source;
	String name;
	/**
	 * -1 means no limit; a value of 0 or more caps the bytes build reads from a stream and is
	 * ignored for byte[] and Path sources.
	 */
	long size;
	Integer companyCode;
	String mediaType;
	Integer createBy;
	LocalDateTime fileCreationTime;
	boolean compression;
	boolean versionControl;
	LocalDateTime autoDeleteTime;
	Metadata metadata;

	DatabaseFileBuilder(DatabaseFileServer fileServer) {
		this.fileServer = fileServer;
		init();
	}

	public DatabaseFileBuilder init() {
		source = null;
		name = null;
		size = -1;
		companyCode = null;
		mediaType = null;
		createBy = null;
		fileCreationTime = null;
		compression = false;
		versionControl = false;
		autoDeleteTime = null;
		metadata = null;
		return this;
	}

	public DatabaseFileBuilder from(File file) {
		return from(file.toPath());
	}

	public DatabaseFileBuilder from(Path path) {
		this.source = path;
		if (name == null) {
			name = path.getFileName().toString();
		}
		return this;
	}

	/**
	 * Der Stream wird in {@link #build()} gelesen, bei gesetzter Größe ({@link #setSize(long)}) nur so viele Bytes
	 */
	public DatabaseFileBuilder from(InputStream inputStream) {
		this.source = inputStream;
		return this;
	}

	public DatabaseFileBuilder from(byte[] data) {
		this.source = data;
		return this;
	}

	/**
	 * Der Text als Inhalt (UTF-8)
	 */
	public DatabaseFileBuilder from(String content) {
		this.source = content.getBytes(StandardCharsets.UTF_8);
		return this;
	}

	public DatabaseFileBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public DatabaseFileBuilder setSize(long size) {
		this.size = size;
		return this;
	}

	public DatabaseFileBuilder setCompanyCode(int companyCode) {
		this.companyCode = companyCode;
		return this;
	}

	public DatabaseFileBuilder setMediaType(String mediaType) {
		this.mediaType = mediaType;
		return this;
	}

	public DatabaseFileBuilder setCreateBy(int createBy) {
		this.createBy = createBy;
		return this;
	}

	public DatabaseFileBuilder setFileCreationTime(LocalDateTime fileCreationTime) {
		this.fileCreationTime = fileCreationTime;
		return this;
	}

	public DatabaseFileBuilder setFileCreationTime(Date fileCreationTime) {
		// Converts through the system default zone, so the resulting local time depends on the
		// server's zone setting.
		this.fileCreationTime = LocalDateTime.ofInstant(fileCreationTime.toInstant(), ZoneId.systemDefault());
		return this;
	}

	public DatabaseFileBuilder enabledCompression() {
		this.compression = true;
		return this;
	}

	public DatabaseFileBuilder enabledVersionControl() {
		this.versionControl = true;
		return this;
	}

	public DatabaseFileBuilder autoDeleteTime(LocalDateTime autoDeleteTime) {
		this.autoDeleteTime = autoDeleteTime;
		return this;
	}

	public DatabaseFileBuilder autoDeleteIn(Duration duration) {
		// Computed from the clock when this is called, not at build, so a delay before build
		// shortens the effective lifetime.
		this.autoDeleteTime = LocalDateTime.now().plus(duration);
		return this;
	}

	public DatabaseFileBuilder withMetadata(Metadata metadata) {
		this.metadata = metadata;
		return this;
	}

	/**
	 * Liest die Quelle und speichert die Datei in der Datenbank
	 */
	public DatabaseFile build() throws DatabaseFileException {
		byte[] data;
		try {
			if (source instanceof byte[]) {
				data = (byte[]) source;
			} else if (source instanceof Path) {
				Path path = (Path) source;
				// For a Path without an explicit creation time, the file's last-modified time is
				// written into the builder, and a reused builder keeps it until init.
				data = Files.readAllBytes(path);
				if (fileCreationTime == null) {
					fileCreationTime = LocalDateTime.ofInstant(Files.getLastModifiedTime(path).toInstant(), ZoneId.systemDefault());
				}
			} else if (source instanceof InputStream) {
				InputStream in = (InputStream) source;
				// readNBytes stops at the end of the stream, so a stream shorter than size gives
				// fewer bytes without error; the stream is not closed here.
				data = size >= 0 ? in.readNBytes((int) size) : in.readAllBytes();
			} else {
				throw new DatabaseFileException("Es wurde keine Quelle f\u00fcr die Datei angegeben");
			}
		} catch (IOException e) {
			throw new DatabaseFileException("Die Quelle der Datei '" + name + "' konnte nicht gelesen werden", e);
		}
		return fileServer.insertFile(this, data);
	}
}
