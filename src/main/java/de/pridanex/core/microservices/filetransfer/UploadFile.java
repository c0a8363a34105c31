package de.pridanex.core.microservices.filetransfer;

import java.nio.file.Path;

/**
 * Eine lokale Datei für den Upload. Die Angaben zu Zielpfad, Überschreiben und Löschen sind optional
 * (<code>null</code>) und gehen denen des Uploads vor.
 */
public class UploadFile {

	private final Path file;
	private final long size;
	private final String remoteName;
	private final String remotePath;
	private final OverrideMode overrideMode;
	private final Boolean delete;

	public UploadFile(Path file, long size, String remoteName, String remotePath, OverrideMode overrideMode, Boolean delete) {
		this.file = file;
		this.size = size;
		this.remoteName = remoteName;
		this.remotePath = remotePath;
		this.overrideMode = overrideMode;
		this.delete = delete;
	}

	public Path getFile() {
		return file;
	}

	public long getSize() {
		return size;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public OverrideMode getOverrideMode() {
		return overrideMode;
	}

	public Boolean getDelete() {
		return delete;
	}

}
