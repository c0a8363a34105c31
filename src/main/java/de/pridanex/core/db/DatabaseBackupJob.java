/*
 * Runs a PostgreSQL backup as a scheduled job. It first checks the platform, the dialect and the
 * configured database directory, then runs pg_dump from that directory's bin folder to write
 * dump.sql under the core work path. It then packs the dump with 7z.exe from the DMS base path
 * into dump.7z and deletes the plain dump. Any failed precondition, non-zero exit code or I/O
 * error is logged and ends the run early without throwing. All references come from the
 * ServerContext singleton.
 */
package de.pridanex.core.db;

import de.pridanex.api.cron.StaticJob;
import de.pridanex.api.cron.StaticJobExecutionContext;
import de.pridanex.api.db.DatabaseDialect;
import de.pridanex.core.ServerContext;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.config.Config;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionException;

public class DatabaseBackupJob implements StaticJob {

	private static Logger logger = Logger.getLogger(DatabaseBackupJob.class);

	/*
	 * (non-Javadoc)
	 * @see de.pridanex.api.cron.StaticJob#execute(de.pridanex.api.cron.
	 * StaticJobExecutionContext)
	 */
	@Override
	public void execute(StaticJobExecutionContext context) throws JobExecutionException {
		// Sicherung nur unter Windows (OS-Kennung 2)
		if (Utils.getOS() != 2) {
			return;
		}

		/*
		 * Referenzen für diesen Job ermitteln
		 */
		ServerContext serverContext = ServerContext.getSingleInstance();
		DatabaseEngine databaseEngine = serverContext.getDatabaseEngine();
		DatabaseConfiguration dbConfig = databaseEngine.getDatabaseConfiguration();
		Config config = serverContext.getServerConfig();

		/*
		 * Sicherstellen, dass wir uns um postgresql datenbanken kuemmern
		 */
		if (dbConfig.getDatabaseDialect() != DatabaseDialect.POSTGRESQL) {
			return;
		}

		/*
		 * Pfad zum Datenbankabbild auslesen
		 */
		String databasePath = config.getString("db.base-path");
		// The key has three outcomes besides a valid directory: a missing key is logged as a
		// warning, the value 'DISABLED' is an opt-out logged at info level, and a path that is not
		// a directory is logged as an error.
		File dbBasePath = null;
		if (databasePath == null) {
			logger.warn("Datenbanksicherung konnte nicht durchgef\u00fchrt werden: Es wurde kein Pfad zur Datenbank angegeben");
			return;
		} else if ("DISABLED".equals(databasePath)) {
			logger.info("Datenbanksicherung wird nicht durchgef\u00fchrt, da der Datenbankpfad auf 'DISABLED' steht");
			return;
		} else {
			dbBasePath = new File(databasePath);
			if (!dbBasePath.isDirectory()) {
				logger.error(
						"Datenbanksicherung konnte nicht durchgef\u00fchrt werden: Der angegebene Pfad zur Datenbank wurde nicht gefunden oder ist kein Verzeichnis ("
								+ dbBasePath.getAbsolutePath() + ")");
				return;
			}
		}

		/*
		 * Sicherstellen, dass die pg_dump Datei existiert
		 */
		File pgDump = new File(dbBasePath.getAbsolutePath() + File.separatorChar + "bin", "pg_dump.exe");
		// The executable is expected at <db.base-path>/bin/pg_dump.exe, so a base path X resolves
		// to X\bin\pg_dump.exe.
		if (!pgDump.exists()) {
			logger.error(
					"Datenbanksicherung konnte nicht durchgef\u00fchrt werden: Das Programm 'pg_dump.exe' wurde nicht am erwarteten Pfad gefunden ("
							+ pgDump.getAbsolutePath() + ")");
			return;
		}

		/*
		 * Ausgabedatei vorbereiten
		 */
		File backupPath = new File(serverContext.getServerProperties().getCoreWorkPath(), "databasebackups");
		// The return value is ignored, so an already existing directory is not treated as an
		// error.
		backupPath.mkdirs();
		// Both file names are fixed, so each run overwrites the previous backup and only one
		// archive is kept.
		File dumpFile = new File(backupPath, "dump.sql");
		File compressedDumpFile = new File(backupPath, "dump.7z");

		/*
		 * Dump der Datenbank erzeugen
		 */
		ProcessBuilder pb = new ProcessBuilder(pgDump.getAbsolutePath(), "-p", dbConfig.getPort(), "-d",
				dbConfig.getDatabase(), "-U", dbConfig.getUser(), "-b", "-f", dumpFile.getAbsolutePath());
		// pg_dump reads the password from the PGPASSWORD environment variable, so it is not passed
		// as a command-line argument.
		pb.environment().put("PGPASSWORD", dbConfig.getPass());

		Process p = null;
		try {
			logger.info("Erzeuge Datenbankdump");
			p = pb.start();
			// Blocks the job thread until pg_dump has exited; only exit code 0 continues to
			// compression.
			int exitCode = p.waitFor();
			if (exitCode != 0) {
				logger.error(
						"Fehler beim Erstellen des Datenbankdumps. Der Exit-Code signalisierte keinen Erfolg: " + exitCode);
				return;
			}
			logger.info("Datenbankdump erfolgreich erzeugt. Gr\u00f6\u00dfe vor dem Komprimieren: "
					+ Utils.humanReadableByteCount(dumpFile.length(), false));

			// 7z's "a" command adds to an existing archive, so the old archive is removed first to
			// get a fresh dump.7z instead of an updated one.
			if (compressedDumpFile.exists()) {
				logger.debug("Vorheriges komprimiertes Dumpfile wird gel\u00f6scht");
				compressedDumpFile.delete();
			}
			logger.info("Starte Komprimierung der Dumps");
			// 7z.exe is looked up in the DMS base path, not in the database directory.
			File file7z = new File(serverContext.getDmsEngine().getDmsBasePath(), "7z.exe");
			if (!file7z.exists()) {
				logger.error(
						"Das Packprogramm 7z wurde nicht gefunden. Dump kann nicht komprimiert werden (" + file7z
								.getAbsolutePath() + ")");
				return;
			}
			pb = new ProcessBuilder(file7z.getAbsolutePath(), "a", compressedDumpFile.getAbsolutePath(),
					dumpFile.getAbsolutePath());
			p = pb.start();
			exitCode = p.waitFor();
			if (exitCode == 0) {
				logger.info("Datenbankdump erfolgreich komprimiert. Gr\u00f6\u00dfe nach dem Komprimieren: "
						+ Utils.humanReadableByteCount(compressedDumpFile.length(), false));
				// dump.sql is deleted only after compression succeeds; on any earlier failure it
				// stays in the backup folder.
				dumpFile.delete();
				logger.info("Unkomprimiertes Dumpfile wurde gel\u00f6scht. Datenbankbackup erfolgreich beendet");
			} else {
				logger.error(
						"Fehler beim Komprimieren des Datenbankdumps. Der Exit-Code signalisierte keinen Erfolg: "
								+ exitCode);
				return;
			}

		} catch (IOException e) {
			logger.error("Fehler beim Erstellen des Datenbankdumps", e);
			return;
		} catch (InterruptedException e) {
			logger.error("Fehler beim Erstellen des Datenbankdumps", e);
			// On interrupt, the running child process (pg_dump or 7z) is stopped, and the
			// interrupt flag is restored so the caller can still see it.
			if (p != null) {
				p.destroy();
			}
			Thread.currentThread().interrupt();
			return;
		}
	}
}
