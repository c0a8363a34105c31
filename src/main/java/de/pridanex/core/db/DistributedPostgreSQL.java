/*
 * Immutable pair of the path and the version of the shipped PostgreSQL archive; there are no
 * setters, and toString prints both fields.
 */
package de.pridanex.core.db;

import de.fernausoft.commons.Version;

import java.nio.file.Path;

/**
 * Das mit dem Server ausgelieferte PostgreSQL-Archiv (pgsql.7z) und dessen Version
 */
public class DistributedPostgreSQL {

	private Path path;
	private Version version;

	public DistributedPostgreSQL(Path path, Version version) {
		this.path = path;
		this.version = version;
	}

	public Path getPath() {
		return path;
	}

	public Version getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return "DistributedPostgreSQL [path=" + path + ", version=" + version + "]";
	}
}
