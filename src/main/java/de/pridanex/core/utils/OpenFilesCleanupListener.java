/*
 * Once the last client session ends on Windows, this waits and then force-closes files still held
 * open in the DMS base directory or its "daten" and "pan" subfolders, using openfiles.exe.
 * clientDisconnected schedules cleanup on the shared global timer. cleanup checks the session
 * count again, keeps the open files whose parent is one of the three folders, and starts one
 * "/Disconnect /ID" process for each match.
 */
package de.pridanex.core.utils;

import de.pridanex.api.client.ClientConnectionListener;
import de.pridanex.api.client.ClientSession;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.client.ClientEngine;
import de.pridanex.core.dms.DMSEngine;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Klasse, die nachdem keine Client-Connections mehr bestehen, die Openfiles-Befehl ausführt, um eventuell noch
 * offene Dateien zu schließen
 * 
 */
public class OpenFilesCleanupListener implements ClientConnectionListener {

	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(OpenFilesCleanupListener.class);

	/**
	 * Der Zeiger auf die ClientEngine
	 */
	private ClientEngine clientEngine;

	/**
	 * Zeiger auf die DMS-Engine
	 */
	private DMSEngine dmsEngine;

	/**
	 * Zeiger auf das dms-Basisverzeichnis
	 */
	private Path dmsBasePath;
	/**
	 * Derived from dmsBasePath in the constructor and used only as exact parent folders, so files
	 * in deeper subfolders are never matched.
	 */
	private Path dmsDatenPath;
	private Path dmsPANPath;

	/**
	 * Konstruktor
	 * 
	 * @param clientEngine Zeiger auf die ClientEngine
	 * @param dmsEngine Zeiger auf die DMS-Engine
	 */
	public OpenFilesCleanupListener(ClientEngine clientEngine, DMSEngine dmsEngine) {
		this.clientEngine = clientEngine;
		this.dmsEngine = dmsEngine;
		this.dmsBasePath = dmsEngine.getDmsBasePath().toPath();

		this.dmsDatenPath = dmsBasePath.resolve("daten");
		this.dmsPANPath = dmsBasePath.resolve("pan");
	}

	@Override
	public void clientConnected(ClientSession session) {
	}

	@Override
	public void clientDisconnected(ClientSession session) {
		// Nur unter Windows
		if (Utils.getOS() != 2)
			return;

		// The delay is (4 * 30) * 1000 = 120000 ms, two minutes; every disconnect that leaves zero
		// sessions schedules its own run.
		if (clientEngine.getClientSessions().size() == 0) {
			Utils.getGlobalTimer().schedule(new TimerTask() {

				@Override
				public void run() {
					cleanup();
				}
			}, (4 * 30) * 1000);
		}
	}

	/**
	 * Aufräumen
	 */
	private void cleanup() {
		try {
			// A client may have reconnected during the delay, in which case nothing is closed.
			if (clientEngine.getClientSessions().size() != 0)
				return;

			// Offene Dateien ermitteln
			List<OpenFile> allOpenFiles = Utils.listOpenFiles(dmsBasePath.toFile());
			List<OpenFile> openFiles = new ArrayList<>();
			for (OpenFile openFile : allOpenFiles) {
				Path parent = openFile.getPath().getParent();
				// Compares the direct parent only: base/daten/a.pdf matches, base/daten/x/a.pdf
				// does not.
				if (parent.equals(dmsBasePath) || parent.equals(this.dmsDatenPath) || parent.equals(this.dmsPANPath)) {
					openFiles.add(openFile);
				}
			}

			if (openFiles.size() <= 0) {
				logger.trace("Keine von Windows geöffeneten Dateien gefunden. Das System ist sauber");
				return;
			}

			logger.warn("Es sind keine Sitzungen mehr aktiv, aber offensichtlich sind noch Dateien offen.");
			logger.warn("Die noch offenen Dateien werden jetzt mittels 'openfiles' geschlossen.");

			// Pfad zu openfiles.exe ermitteln (64-Bit-Windows: sysnative)
			File openfiles = null;
			if (Utils.getWindowsArch() == 2) {
				openfiles = new File(System.getenv("SystemRoot") + File.separatorChar + "sysnative", "openfiles.exe");
			} else {
				openfiles = new File(System.getenv("SystemRoot") + File.separatorChar + "system32", "openfiles.exe");
			}

			if (openfiles.exists()) {
				for (OpenFile openFile : openFiles) {
					LoggerUtils.warn(logger, "Schließe Datei ''{0}'' (Benutzer ''{1}'', Open-Modus ''{2}'')", openFile.getOpenFile(), openFile.getZugriffDurch(), openFile.getOeffnungsmodus());

					ProcessBuilder pb = new ProcessBuilder(openfiles.getAbsolutePath(), "/Disconnect", "/ID", openFile.getKennung());
					pb.directory(openfiles.getParentFile());
					Process p = pb.start();
					try {
						// The exit code is ignored; a process still running after five seconds is
						// killed in the finally block, and its streams are closed even if waiting
						// is interrupted.
						p.waitFor(5, TimeUnit.SECONDS);
					} finally {
						if (p.isAlive())
							p.destroyForcibly();
						p.getOutputStream().close();
						p.getInputStream().close();
						p.getErrorStream().close();
					}
				}
			} else {
				logger.warn("Konnte die Datei '" + openfiles.getAbsolutePath() + "' nicht finden.");
			}
		} catch (IOException | InterruptedException e) {
			// An exception from starting one process or from interruption ends the loop, so the
			// remaining files stay open until a later cleanup.
			logger.error("Fehler beim Schließen der noch offenen Dateien", e);
		}
	}
}
