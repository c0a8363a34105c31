package de.pridanex.api.plugin;

import java.util.Enumeration;

/**
 * Kontext eines Plugins: Zugriff auf die Einstellungen des Plugins
 */
public interface PluginContext {

	public String getProperty(String key);

	public String getProperty(String key, String defaultValue);

	public Enumeration<String> getPropertyNames();
}
