/*
 * Describes one installed plugin directory and lazily supplies the runtime objects a loaded plugin
 * needs. The constructor reads plugin.properties into a PluginConfig and combines it with the
 * PluginSettings passed in to fix the State once. It also prepares the work directory's update
 * folder. On first call, getPluginContext builds a PluginContext backed by plugin.xml in the work
 * directory and by the server singleton, and getClassLoader builds a URLClassLoader over the
 * plugin's jars. Both results are cached in fields and built under the object's lock.
 */
package de.pridanex.core.plugin;

import de.pridanex.api.plugin.PluginContext;
import de.pridanex.api.plugin.backend.Menu;
import de.pridanex.api.plugin.backend.WebBackend;
import de.pridanex.core.ServerContext;
import de.bravania.shared.db.Sequencer;
import de.pridanex.core.LocalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Ein installiertes Plugin: ein Verzeichnis unter plugins/ mit der Beschreibung
 * {@value #PLUGIN_CONFIG_FILE} (name, package, version, build) und seinen Jar-Dateien.
 */
public class PluginInformation {

	private static final Logger logger = Logger.getLogger(PluginInformation.class);

	/**
	 * Beschreibung eines Plugins (im Archiv und im Plugin-Verzeichnis)
	 */
	static final String PLUGIN_CONFIG_FILE = "plugin.properties";

	/**
	 * Fixed in the constructor and never changed afterwards: INVALID when the description can't be
	 * read or its build isn't an integer, otherwise ENABLED or DISABLED following
	 * PluginSettings.isEnabled.
	 */
	public enum State {
		/** Die Beschreibung des Plugins fehlt oder ist fehlerhaft */
		INVALID,
		DISABLED,
		ENABLED
	}

	/**
	 * Die Beschreibung des Plugins
	 */
	public static class PluginConfig {
		private final String name;
		private final String pluginPackage;
		private final String version;
		private final int build;

		PluginConfig(String name, String pluginPackage, String version, int build) {
			this.name = name;
			this.pluginPackage = pluginPackage;
			this.version = version;
			this.build = build;
		}

		public String getName() {
			return name;
		}

		public String getPackage() {
			return pluginPackage;
		}

		public String getVersion() {
			return version;
		}

		public int getBuild() {
			return build;
		}
	}

	/**
	 * Die Einstellungen des Plugins aus plugins.xml
	 */
	public static class PluginSettings {
		private final boolean enabled;
		private final boolean betaupdates;

		PluginSettings(boolean enabled, boolean betaupdates) {
			this.enabled = enabled;
			this.betaupdates = betaupdates;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public boolean isBetaupdates() {
			return betaupdates;
		}
	}

	/**
	 * Der Eintrag des Plugins in plugins.xml
	 */
	public static class PluginEntry {
		private final PluginSettings pluginSettings;

		PluginEntry(PluginSettings pluginSettings) {
			this.pluginSettings = pluginSettings;
		}

		public PluginSettings getPluginSettings() {
			return pluginSettings;
		}
	}

	/**
	 * Die Verzeichnisse des Plugins
	 */
	public static class PluginEnvironment {
		private final File workPath;
		private final File updatePath;

		PluginEnvironment(File workPath) {
			this.workPath = workPath;
			// The update folder is always the subdirectory "update" of the work path, and
			// PluginInformation's constructor creates it.
			this.updatePath = new File(workPath, "update");
		}

		public File getWorkPath() {
			return workPath;
		}

		/**
		 * Hier abgelegte update.zip wird beim nächsten Start installiert
		 */
		public File getUpdatePath() {
			return updatePath;
		}
	}

	private final File pluginPath;
	private final String pluginPackage;
	private final PluginConfig pluginConfig;
	private final PluginEntry pluginEntry;
	private final PluginEnvironment pluginEnvironment;
	private final State state;
	private PluginContext pluginContext;
	private ClassLoader classLoader;

	PluginInformation(File pluginPath, File workPath, PluginSettings settings) {
		this.pluginPath = pluginPath;
		// The package is the directory's own name, not a value from plugin.properties, e.g.
		// plugins/foo gives "foo"; it is also the fallback display name and the key for
		// LocalConfig and the sequencer.
		this.pluginPackage = pluginPath.getName();
		this.pluginEntry = new PluginEntry(settings);
		this.pluginEnvironment = new PluginEnvironment(workPath);
		pluginEnvironment.getUpdatePath().mkdirs();

		PluginConfig config = null;
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(pluginPath, PLUGIN_CONFIG_FILE))) {
			p.load(in);
			// Only build is mandatory: a missing build reaches parseInt as an empty string and
			// throws NumberFormatException, while name falls back to the package and version to an
			// empty string. Example: build = " 17 " is trimmed and parsed to 17.
			config = new PluginConfig(p.getProperty("name", pluginPackage), pluginPackage, p.getProperty("version", ""), Integer.parseInt(p.getProperty("build", "").trim()));
		} catch (IOException | NumberFormatException e) {
			logger.error("Die Beschreibung des Plugins " + pluginPackage + " ist nicht lesbar", e);
		}
		// Any read or parse failure leaves config null, so the plugin gets a placeholder
		// description (package name, empty version, build 0) and is INVALID whatever its settings
		// say.
		if (config == null) {
			this.pluginConfig = new PluginConfig(pluginPackage, pluginPackage, "", 0);
			this.state = State.INVALID;
		} else {
			this.pluginConfig = config;
			this.state = settings.isEnabled() ? State.ENABLED : State.DISABLED;
		}
	}

	public String getPluginPackage() {
		return pluginPackage;
	}

	public PluginConfig getPluginConfig() {
		return pluginConfig;
	}

	public PluginEntry getPluginEntry() {
		return pluginEntry;
	}

	public PluginSettings getPluginSettings() {
		return pluginEntry.getPluginSettings();
	}

	public PluginEnvironment getPluginEnvironment() {
		return pluginEnvironment;
	}

	public State getState() {
		return state;
	}

	/**
	 * @return die Einstellungen des Plugins (Datei plugin.xml im Arbeitsverzeichnis)
	 */
	public synchronized PluginContext getPluginContext() {
		if (pluginContext == null) {
			// The plugin's own settings come from plugin.xml in the work directory, not from the
			// plugin directory that holds plugin.properties and the jars.
			final LocalConfig properties = new LocalConfig(new File(pluginEnvironment.getWorkPath(), "plugin.xml").getAbsolutePath(), pluginPackage);
			// Created once per context: every WebBackend returned below hands out this same Menu
			// instance.
			final Menu menu = new Menu();
			pluginContext = new PluginContext() {
				@Override
				public String getProperty(String key) {
					return properties.getProperty(key);
				}

				@Override
				public String getProperty(String key, String defaultValue) {
					return properties.getProperty(key, defaultValue);
				}

				@Override
				public Enumeration<String> getPropertyNames() {
					return Collections.enumeration(properties.getProperties().stringPropertyNames());
				}

				@Override
				public boolean isDebugEnabled() {
					// Goes through getServerContext, so it reads the current server singleton at
					// call time instead of a reference captured when the context was built.
					return getServerContext().getServerProperties().isDebugging();
				}

				@Override
				public File getPluginWorkDirectory() {
					return pluginEnvironment.getWorkPath();
				}

				@Override
				public Sequencer getSequencer() {
					return getServerContext().getDatabaseEngine().getSequencer(pluginPackage);
				}

				@Override
				public WebBackend getWebBackend() {
					return () -> menu;
				}

				@Override
				public ServerContext getServerContext() {
					return ServerContext.getSingleInstance();
				}
			};
		}
		return pluginContext;
	}

	/**
	 * @return ClassLoader über die Jar-Dateien des Plugins (im Plugin-Verzeichnis und in lib/)
	 */
	public synchronized ClassLoader getClassLoader() {
		if (classLoader == null) {
			List<URL> urls = new ArrayList<URL>();
			// Among the plugin's own jars, those directly in the plugin directory come before
			// those in lib/; within one directory the order is whatever listFiles returns.
			for (File dir : new File[] { pluginPath, new File(pluginPath, "lib") }) {
				File[] jars = dir.listFiles((d, name) -> name.endsWith(".jar"));
				// listFiles returns null for a missing or unreadable directory, e.g. a plugin
				// without lib/, and that directory is simply skipped.
				if (jars != null) {
					for (File jar : jars) {
						try {
							urls.add(jar.toURI().toURL());
						} catch (MalformedURLException e) {
							// A jar whose path can't become a URL is logged and left out, and the
							// loader is still built from the rest.
							logger.error("Ungültiger Pfad " + jar, e);
						}
					}
				}
			}
			// The core's class loader is the parent. The jar list is read only once, so jars added
			// later are not seen by this cached loader.
			classLoader = new URLClassLoader(urls.toArray(new URL[urls.size()]), PluginInformation.class.getClassLoader());
		}
		return classLoader;
	}
}
