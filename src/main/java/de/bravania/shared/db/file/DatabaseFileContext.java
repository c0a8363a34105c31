package de.bravania.shared.db.file;

import de.bravania.shared.db.Database;

import java.util.HashMap;
import java.util.Map;

/**
 * Hält je Service einen {@link DatabaseFileServer} ("" bzw. <code>null</code> ist der allgemeine) und die
 * Aufbewahrungsdauer für Trace-Dateien.
 */
public class DatabaseFileContext {

	/** Aufbewahrung von Trace-Dateien in Tagen, wenn nichts eingestellt ist */
	public static final int DEFAULT_TRACEFILES_KEEPDAYS = 30;

	private final Database database;
	private final Map<String, DatabaseFileServer> fileServers = new HashMap<String, DatabaseFileServer>();
	private volatile int tracefilesKeepDays = DEFAULT_TRACEFILES_KEEPDAYS;

	public DatabaseFileContext(Database database) {
		this.database = database;
	}

	public synchronized DatabaseFileServer getFileServer(String serviceName) {
		if (serviceName == null) {
			serviceName = "";
		}
		DatabaseFileServer fileServer = fileServers.get(serviceName);
		if (fileServer == null) {
			fileServer = new DatabaseFileServer(this, serviceName);
			fileServers.put(serviceName, fileServer);
		}
		return fileServer;
	}

	/**
	 * @param tracefilesKeepDays Tage; <code>null</code> setzt den Standardwert
	 */
	public void setTracefilesKeepDays(Integer tracefilesKeepDays) {
		this.tracefilesKeepDays = tracefilesKeepDays == null ? DEFAULT_TRACEFILES_KEEPDAYS : tracefilesKeepDays;
	}

	public int getTracefilesKeepDays() {
		return tracefilesKeepDays;
	}

	Database getDatabase() {
		return database;
	}
}
