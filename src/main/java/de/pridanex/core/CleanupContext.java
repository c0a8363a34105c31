/*
 * Deletes files and emptied directories under the server's temporary directory whose modification
 * time is more than seven days old, on a background thread, and logs the count. startWeeklyCleanup
 * is synchronized and returns while an earlier run's thread is still alive, so two runs of this
 * instance do not overlap.
 */
package de.pridanex.core;

import de.pridanex.api.utils.LoggerUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Wöchentliche Bereinigung (Socket-Protokoll "core doWeeklyCleanup"): löscht im temporären Verzeichnis
 * des Servers alles, was älter als eine Woche ist.
 */
public class CleanupContext {
	private static Logger logger = Logger.getLogger(CleanupContext.class);

	private static final long MAX_AGE = TimeUnit.DAYS.toMillis(7);

	private final ServerContext serverContext;
	private Thread cleanupThread;

	public CleanupContext(ServerContext serverContext) {
		this.serverContext = serverContext;
	}

	/**
	 * Startet die Bereinigung im Hintergrund, falls sie nicht schon läuft.
	 */
	public synchronized void startWeeklyCleanup() {
		if (cleanupThread != null && cleanupThread.isAlive())
			return;
		cleanupThread = new ServerThread(() -> {
			long limit = System.currentTimeMillis() - MAX_AGE;
			File[] files = serverContext.getTmpDir().listFiles();
			int count = 0;
			if (files != null) {
				for (File file : files)
					count += delete(file, limit);
			}
			LoggerUtils.info(logger, "Wöchentliche Bereinigung: {0} Dateien gelöscht", count);
		}, "WeeklyCleanup");
		cleanupThread.start();
	}

	/**
	 * Children are handled before their directory, and the listing is read again afterwards. A
	 * directory is deleted only if it is then empty and its own lastModified is before the limit.
	 * For a plain file, listFiles returns null, so only the age test applies. Deleted directories
	 * count toward the total as well.
	 */
	private int delete(File file, long limit) {
		int count = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				count += delete(child, limit);
			children = file.listFiles();
		}
		if (file.lastModified() < limit && (children == null || children.length == 0) && file.delete())
			count++;
		return count;
	}
}
