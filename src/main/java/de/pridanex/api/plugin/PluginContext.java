package de.pridanex.api.plugin;

import de.pridanex.api.plugin.backend.WebBackend;
import de.pridanex.core.ServerContext;
import de.bravania.shared.db.Sequencer;

import java.io.File;
import java.util.Enumeration;

/**
 * Kontext eines Plugins: Zugriff auf die Einstellungen des Plugins, sein Arbeitsverzeichnis, seine Sequenz, seine
 * Weboberfläche und den Server
 */
public interface PluginContext {

	public String getProperty(String key);

	public String getProperty(String key, String defaultValue);

	public Enumeration<String> getPropertyNames();

	public boolean isDebugEnabled();

	public File getPluginWorkDirectory();

	public Sequencer getSequencer();

	public WebBackend getWebBackend();

	public ServerContext getServerContext();
}
