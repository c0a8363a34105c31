/*
 * Manages plugins stored as directories under the base directory's plugins folder, with per-plugin
 * flags in a LocalConfig. initEngine walks each directory once at startup: it removes the ones
 * marked for removal, installs a pending update.zip from the work path, and loads the rest into a
 * map sorted by package name. installOrUpdatePlugin reads the package name from the archive's
 * configuration, swaps the directory through a .bak backup and loads it again. markPluginDeinstall
 * only sets a flag that the next initEngine acts on.
 */
package de.pridanex.core.plugin;

import de.pridanex.api.utils.FileUtils;
import de.pridanex.core.LocalConfig;
import de.pridanex.core.ServerContext;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.statics.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * Die Plugins liegen je in einem Verzeichnis &lt;Basis&gt;/plugins/&lt;Paket&gt;, ihre Einstellungen
 * (&lt;Paket&gt;.enabled, .betaupdates, .deinstall) in plugins.xml, ihre Arbeitsdaten unter
 * &lt;Arbeitsverzeichnis&gt;/plugins/&lt;Paket&gt;. Beim Start werden vorgemerkte Plugins entfernt und
 * heruntergeladene Updates installiert.
 */
public class PluginEngineImpl extends AbstractServerEngine implements PluginEngine {

	private static final Logger logger = Logger.getLogger(PluginEngineImpl.class);

	private final ServerContext serverContext;
	private final File pluginsPath;
	private final LocalConfig pluginsConfig;
	/**
	 * A TreeMap keyed by package, so listings come out sorted by name. The synchronized wrapper
	 * covers single calls, but iterating over it needs a lock on the map itself.
	 */
	private final Map<String, PluginInformation> plugins = Collections.synchronizedMap(new TreeMap<String, PluginInformation>());

	public PluginEngineImpl(ServerContext serverContext) {
		this.serverContext = serverContext;
		this.pluginsPath = new File(serverContext.getBaseDir(), "plugins");
		this.pluginsConfig = new LocalConfig(new File(serverContext.getBaseDir(), Environment.PLUGINS_CONFIG_FILE).getAbsolutePath(), "Plugins");
		this.pluginsConfig.setSynchronous(true);
	}

	@Override
	public String getEngineName() {
		return "PluginEngine";
	}

	@Override
	public String getEngineDescription() {
		return "Verwaltung der installierten Plugins";
	}

	@Override
	public void initEngine() throws EngineException, StateException {
		setEngineState(EngineState.INITIALIZING);
		// listFiles returns null when the plugins folder does not exist, and the engine then
		// starts with no plugins.
		File[] dirs = pluginsPath.listFiles(File::isDirectory);
		if (dirs != null) {
			for (File dir : dirs) {
				String pluginPackage = dir.getName();
				// The removal flag is checked before any update, so a plugin marked for removal is
				// deleted even if an update is pending. All three of its keys are cleared, so a
				// later reinstall starts with the defaults used in load.
				if (Boolean.parseBoolean(pluginsConfig.getProperty(pluginPackage + ".deinstall"))) {
					logger.info("Deinstalliere das Plugin " + pluginPackage);
					FileUtils.delete(dir);
					pluginsConfig.deleteProperty(pluginPackage + ".deinstall");
					pluginsConfig.deleteProperty(pluginPackage + ".enabled");
					pluginsConfig.deleteProperty(pluginPackage + ".betaupdates");
					continue;
				}
				// Expected at <workPath>/plugins/<package>/update/update.zip.
				File update = new File(getWorkPath(pluginPackage), "update" + File.separator + "update.zip");
				if (update.isFile()) {
					logger.info("Installiere das Update des Plugins " + pluginPackage);
					try {
						// installOrUpdatePlugin already calls load, and the containsKey check
						// below prevents a second load. If the archive names another package, that
						// package is loaded under its own name, and this directory is still loaded
						// below.
						installOrUpdatePlugin(update);
					} catch (InstallationException e) {
						logger.error("Das Update des Plugins " + pluginPackage + " konnte nicht installiert werden", e);
					}
					// Deleted whether or not the install succeeded, so a broken update is not
					// retried on every start.
					update.delete();
				}
				if (!plugins.containsKey(pluginPackage)) {
					load(dir);
				}
			}
		}
		logger.info(plugins.size() + " Plugin(s) gefunden");
		setEngineState(EngineState.INITIALIZED);
	}

	private File getWorkPath(String pluginPackage) {
		return new File(serverContext.getServerProperties().getWorkPath(), "plugins" + File.separator + pluginPackage);
	}

	private void load(File dir) {
		String pluginPackage = dir.getName();
		// Missing keys mean enabled true and betaupdates false.
		PluginInformation.PluginSettings settings = new PluginInformation.PluginSettings(
				Boolean.parseBoolean(pluginsConfig.getProperty(pluginPackage + ".enabled", "true")),
				Boolean.parseBoolean(pluginsConfig.getProperty(pluginPackage + ".betaupdates", "false")));
		PluginInformation pi = new PluginInformation(dir, getWorkPath(pluginPackage), settings);
		// put replaces the entry for the same package, which is how an update replaces the
		// information of the previous version.
		plugins.put(pluginPackage, pi);
		logger.info("Plugin " + pluginPackage + " (" + pi.getPluginConfig().getVersion() + ", Build " + pi.getPluginConfig().getBuild() + "): " + pi.getState());
	}

	@Override
	public Collection<PluginInformation> getPluginInformations() {
		synchronized (plugins) {
			// Copies the values under the map's lock, which iterating a synchronized map requires.
			// The caller gets a read-only snapshot that later installs do not change.
			return Collections.unmodifiableList(new ArrayList<PluginInformation>(plugins.values()));
		}
	}

	@Override
	public PluginInformation getPluginInformation(String pluginPackage) {
		return plugins.get(pluginPackage);
	}

	@Override
	public synchronized void installOrUpdatePlugin(File archive) throws InstallationException {
		String pluginPackage;
		try (ZipFile zip = new ZipFile(archive)) {
			ZipEntry entry = zip.getEntry(PluginInformation.PLUGIN_CONFIG_FILE);
			if (entry == null) {
				throw new InstallationException("Das Archiv " + archive + " enthält keine " + PluginInformation.PLUGIN_CONFIG_FILE);
			}
			Properties config = new Properties();
			try (InputStream in = zip.getInputStream(entry)) {
				config.load(in);
			}
			pluginPackage = config.getProperty("package");
			if (pluginPackage == null || pluginPackage.trim().isEmpty()) {
				throw new InstallationException("In " + PluginInformation.PLUGIN_CONFIG_FILE + " des Archivs " + archive + " fehlt das Paket");
			}
			String name = pluginPackage.trim();
			// The package must be a single path element. new File(name).getName() differs from
			// name whenever name contains a separator, so "a/b" and "../x" are rejected, as are
			// "." and "..". This keeps the target directory directly inside pluginsPath.
			if (!new File(name).getName().equals(name) || name.equals(".") || name.equals("..")) {
				throw new InstallationException("In " + PluginInformation.PLUGIN_CONFIG_FILE + " des Archivs " + archive + " ist das Paket ungültig");
			}
		} catch (IOException e) {
			throw new InstallationException("Das Archiv " + archive + " konnte nicht gelesen werden", e);
		}
		File dir = new File(pluginsPath, pluginPackage.trim());
		File backup = new File(pluginsPath, dir.getName() + ".bak");
		// Clears a backup left over from an earlier run before making a new one.
		FileUtils.delete(backup);
		// The existing version is kept as a backup for rollback. If it cannot be renamed it is
		// deleted outright, and a failed extraction then leaves nothing to restore.
		if (dir.exists() && !dir.renameTo(backup)) {
			FileUtils.delete(dir);
		}
		try {
			FileUtils.extractArchive(archive, dir);
		} catch (IOException e) {
			// Removes the partly extracted files and puts the backup back; when there was no
			// backup, the rename simply fails.
			FileUtils.delete(dir);
			backup.renameTo(dir);
			throw new InstallationException("Das Plugin " + pluginPackage + " konnte nicht entpackt werden", e);
		}
		// The backup is dropped only after a successful extraction.
		FileUtils.delete(backup);
		logger.info("Plugin " + pluginPackage + " installiert");
		load(dir);
	}

	@Override
	public void markPluginDeinstall(String pluginPackage) {
		logger.info("Das Plugin " + pluginPackage + " wird beim nächsten Start deinstalliert");
		// Only sets the flag; the plugin stays in the map and on disk until the next initEngine.
		pluginsConfig.setProperty(pluginPackage + ".deinstall", "true");
	}
}
