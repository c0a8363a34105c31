package de.pridanex.core.update.dms;

import de.pridanex.api.utils.FileUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.core.update.UpdateMonitor;
import de.pridanex.core.update.dms.xml.changelog.ChangelogDef;
import de.pridanex.core.update.dms.xml.changelog.ChangelogentryDef;
import de.pridanex.core.update.dms.xml.changelog.ChangelogsDef;
import de.pridanex.core.update.dms.xml.changelog.ObjectFactory;
import de.pridanex.core.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * Ein DMS-Update-Paket (ZIP). Aufbau:
 * <ul>
 * <li><code>update.properties</code>: <code>uuid</code> (wie beim Updateserver) und <code>basedOnBuild</code></li>
 * <li><code>changelog.xml</code>: Changelog (Namespace http://www.bravania.de/changelog); der Eintrag mit der höchsten Build-Nr.
 * liefert Version, Ziel-Build und Release-Datum</li>
 * <li><code>files/</code>: die Dateien, relativ zum DMS-Verzeichnis</li>
 * </ul>
 * Das Paket wird in das Ausgabeverzeichnis entpackt. Bei der Installation werden die zu ersetzenden Dateien des DMS in ein
 * Backup-Archiv gesichert und anschließend die Dateien des Pakets in das DMS kopiert.
 */
public class DMSUpdatePackage {

	private static final Logger logger = Logger.getLogger(DMSUpdatePackage.class);

	private File outDir;
	private File dmsPath;
	private File backupFile;
	private UpdateMonitor monitor;

	private UUID uuid;
	private int basedOnBuild;
	private String version;
	private int updatesToBuild;
	private Date releaseDate;
	private String documentation;

	/**
	 * Entpackt das Paket in <code>outDir</code> und liest die Paketinformationen
	 */
	public DMSUpdatePackage(File zip, File outDir, ServerContext serverContext) throws IOException, DMSUpdatePackageFormatException {
		this.outDir = outDir;
		this.dmsPath = serverContext.getDmsEngine().getDmsBasePath();
		this.backupFile = new File(outDir, "backup.zip");

		FileUtils.extractArchive(zip, outDir);

		File propertiesFile = new File(outDir, "update.properties");
		if (!propertiesFile.isFile()) {
			throw new DMSUpdatePackageFormatException("Das Update-Paket enthält keine update.properties");
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(propertiesFile)) {
			properties.load(in);
		}
		try {
			uuid = UUID.fromString(properties.getProperty("uuid", "").trim());
			basedOnBuild = Integer.parseInt(properties.getProperty("basedOnBuild", "").trim());
		} catch (IllegalArgumentException e) {
			throw new DMSUpdatePackageFormatException("Ungültige uuid oder basedOnBuild in der update.properties", e);
		}

		File changelogFile = new File(outDir, "changelog.xml");
		if (!changelogFile.isFile()) {
			throw new DMSUpdatePackageFormatException("Das Update-Paket enthält kein changelog.xml");
		}
		ChangelogsDef changelogs;
		try {
			changelogs = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller()
					.unmarshal(new StreamSource(changelogFile), ChangelogsDef.class).getValue();
		} catch (JAXBException e) {
			throw new DMSUpdatePackageFormatException("Das changelog.xml konnte nicht gelesen werden: " + e.getLocalizedMessage(), e);
		}

		ChangelogDef newest = null;
		StringBuilder doc = new StringBuilder();
		for (ChangelogDef changelog : changelogs.getChangelog()) {
			if (changelog.getBuild() != null && (newest == null || changelog.getBuild() > newest.getBuild())) {
				newest = changelog;
			}
			doc.append("Version ").append(changelog.getVersion()).append(" (Build ").append(changelog.getBuild()).append(")\n");
			if (changelog.getDescription() != null) {
				doc.append(changelog.getDescription().trim()).append("\n");
			}
			for (ChangelogentryDef entry : changelog.getEntry()) {
				doc.append("- ");
				if (entry.getType() != null) {
					doc.append("[").append(entry.getType().value()).append("] ");
				}
				doc.append(entry.getContent() != null ? entry.getContent().trim() : "").append("\n");
			}
			doc.append("\n");
		}
		if (newest == null || newest.getVersion() == null || newest.getReleaseDate() == null) {
			throw new DMSUpdatePackageFormatException("Das changelog.xml enthält keinen Eintrag mit version, build und releaseDate");
		}
		version = newest.getVersion();
		updatesToBuild = newest.getBuild();
		releaseDate = newest.getReleaseDate().toGregorianCalendar().getTime();
		documentation = doc.toString().trim();
	}

	public void setUpdateMonitor(UpdateMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * Sichert die Dateien des DMS, die ersetzt werden, und kopiert die Dateien des Pakets in das DMS. Ein Fehler vor dem
	 * ersten Kopiervorgang ist "weich" (das DMS blieb unverändert), danach "hart".
	 * 
	 * @return die eingespielten Dateien
	 */
	public List<FileInfo> installUpdate() throws DMSUpdateException {
		Path filesDir = new File(outDir, "files").toPath();
		List<Path> sources = new ArrayList<>();
		if (Files.isDirectory(filesDir)) {
			try (Stream<Path> walk = Files.walk(filesDir)) {
				sources = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			} catch (IOException e) {
				throw new DMSUpdateException("Die Dateien des Update-Pakets konnten nicht gelesen werden: " + e.getLocalizedMessage(), true);
			}
		}
		logger.info("DMS-Update " + uuid + ": " + sources.size() + " Dateien werden nach " + dmsPath.getAbsolutePath() + " eingespielt");

		// Sicherung der Dateien, die überschrieben werden
		List<File> existing = new ArrayList<>();
		for (Path source : sources) {
			File target = new File(dmsPath, filesDir.relativize(source).toString());
			if (target.isFile()) {
				existing.add(target);
			}
		}
		if (!existing.isEmpty()) {
			try {
				Utils.createArchive(backupFile, existing.toArray(new File[0]), dmsPath, null);
			} catch (IOException e) {
				backupFile.delete();
				throw new DMSUpdateException("Die Sicherung der zu ersetzenden Dateien schlug fehl: " + e.getLocalizedMessage(), true);
			}
		}

		List<FileInfo> installed = new ArrayList<>();
		for (Path source : sources) {
			String relPath = filesDir.relativize(source).toString();
			File target = new File(dmsPath, relPath);
			boolean replaced = target.isFile();
			if (monitor != null) {
				monitor.updateInstallProgress(1, 0, sources.size(), installed.size(), 0, 0, "DMS-Update " + version, "Dateien einspielen", relPath);
			}
			try {
				Files.createDirectories(target.getParentFile().toPath());
				FileUtils.copy(source.toFile(), target);
			} catch (IOException e) {
				throw new DMSUpdateException("Die Datei " + relPath + " konnte nicht eingespielt werden (" + installed.size() + " von " + sources.size()
						+ " Dateien wurden bereits ersetzt, Sicherung: " + backupFile.getAbsolutePath() + "): " + e.getLocalizedMessage(), false);
			}
			installed.add(new FileInfo(relPath, replaced));
		}
		return installed;
	}

	/**
	 * Löscht die entpackten Dateien und die Sicherung aus dem Ausgabeverzeichnis (die Sperrdatei ".lock" verwaltet der
	 * {@link DMSUpdater})
	 */
	public void cleanAll() {
		File[] files = outDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!".lock".equals(file.getName())) {
					FileUtils.delete(file);
				}
			}
		}
	}

	public UUID getUUID() {
		return uuid;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * @return die Build-Nr. des DMS nach dem Update
	 */
	public int getUpdatesToBuild() {
		return updatesToBuild;
	}

	/**
	 * @return die Build-Nr. des DMS, auf der das Update aufbaut
	 */
	public int getBasedOnBuild() {
		return basedOnBuild;
	}

	public boolean hasBackup() {
		return backupFile.isFile();
	}

	public File getBackupFile() {
		return backupFile;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}

	public String getDocumentation() {
		return documentation;
	}
}
