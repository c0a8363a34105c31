/*
 * Mutable record of the PostgreSQL instance in use, filled field by field through setters. All
 * fields start as false or null until they are set. Two versions are kept apart: the version of
 * the running server and the version of the binaries on disk, which may differ.
 */
package de.pridanex.core.db;

import de.fernausoft.commons.Version;
import de.fernausoft.commons.windows.WindowsService;

import java.nio.file.Path;

/**
 * Daten der laufenden, selbst verwalteten (oder extern installierten) PostgreSQL-Datenbank
 */
public class ManagedPostgreSQLData {

	private boolean buildinDatabase;
	private Path binariesPath;
	private WindowsService service;
	private Version runningDatabaseVersion;
	private Version binaryDatabaseVersion;
	/**
	 * The cluster path is kept separately from binariesPath, so the binaries and the cluster can
	 * be in different places.
	 */
	private Path clusterPath;

	public boolean isBuildinDatabase() {
		return buildinDatabase;
	}

	public void setBuildinDatabase(boolean buildinDatabase) {
		this.buildinDatabase = buildinDatabase;
	}

	public Path getBinariesPath() {
		return binariesPath;
	}

	public void setBinariesPath(Path binariesPath) {
		this.binariesPath = binariesPath;
	}

	public WindowsService getService() {
		return service;
	}

	public void setService(WindowsService service) {
		this.service = service;
	}

	public Version getRunningDatabaseVersion() {
		return runningDatabaseVersion;
	}

	public void setRunningDatabaseVersion(Version runningDatabaseVersion) {
		this.runningDatabaseVersion = runningDatabaseVersion;
	}

	public Version getBinaryDatabaseVersion() {
		return binaryDatabaseVersion;
	}

	public void setBinaryDatabaseVersion(Version binaryDatabaseVersion) {
		this.binaryDatabaseVersion = binaryDatabaseVersion;
	}

	public Path getClusterPath() {
		return clusterPath;
	}

	public void setClusterPath(Path clusterPath) {
		this.clusterPath = clusterPath;
	}
}
