/*
 * Reads server settings from a file under the base directory through LocalConfig and falls back to
 * built-in defaults for keys the file leaves unset. A static block uses reflection to pair each
 * public String constant of Environment with its __DEFAULT__-prefixed twin. Other methods derive
 * fixed paths below the base directory and read the core debug flag from the shared configuration.
 */
package de.pridanex.core;

import de.pridanex.core.statics.Environment;
import de.bravania.shared.config.Configuration;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Die lokalen Einstellungen des Servers (server.xml im Basisverzeichnis). Ein Schlüssel X ohne Wert liefert den
 * Vorgabewert __DEFAULT__X aus {@link Environment}. Jede Änderung wird sofort gespeichert.
 */
public class ServerProperties extends LocalConfig implements Environment {

	/**
	 * Keyed by the setting name a constant holds, not by the field name. If X holds "a" and
	 * __DEFAULT__X holds "b", then getProperty("a") falls back to "b".
	 */
	private static final Map<String, String> DEFAULTS = new HashMap<>();

	static {
		try {
			for (Field field : Environment.class.getFields()) {
				if (field.getType() != String.class || field.getName().startsWith("__DEFAULT__"))
					continue;
				try {
					// A constant without a __DEFAULT__ twin throws NoSuchFieldException here and
					// gets no entry, so its lookup stays null.
					Field defaultField = Environment.class.getField("__DEFAULT__" + field.getName());
					DEFAULTS.put((String) field.get(null), (String) defaultField.get(null));
				} catch (NoSuchFieldException e) {
					// kein Vorgabewert
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private final File baseDir;
	private final Configuration serverConfig;

	public ServerProperties(File baseDir, Configuration serverConfig) {
		super(new File(baseDir, GLOBAL_PROPERTIES_FILE).getPath(), "PridaNex Server");
		this.baseDir = baseDir;
		this.serverConfig = serverConfig;
		setSynchronous(true);
	}

	@Override
	public String getProperty(String key) {
		String value = super.getProperty(key);
		// Only null falls back; a value stored in the file, even an empty one, wins over the
		// default.
		return value != null ? value : DEFAULTS.get(key);
	}

	/**
	 * @return true, wenn das Core-Debugging (debugging.core) eingeschaltet ist
	 */
	public boolean isDebugging() {
		return Boolean.TRUE.equals(serverConfig.getBoolean("debugging.core"));
	}

	public File getWorkPath() {
		return new File(baseDir, "work");
	}

	public File getCoreWorkPath() {
		return new File(getWorkPath(), "core");
	}

	public File getServerWorkPath() {
		return new File(getWorkPath(), "server");
	}

	public File getServicesPath() {
		return new File(baseDir, "services");
	}

	public File getTmpPath() {
		return new File(baseDir, "tmp");
	}

	public File getWebappPath() {
		return new File(baseDir, "webapp");
	}

	public File getBuildInDBPath() {
		return new File(baseDir, "db");
	}

	public File getMailSpoolPath() {
		return new File(baseDir, "spool" + File.separator + "mail");
	}

	public Path getDataPath() {
		return new File(baseDir, "data").toPath();
	}
}
