package de.pridanex.core.plugin;

import de.pridanex.core.engine.ServerEngine;

import java.io.File;
import java.util.Collection;

/**
 * Verwaltet die installierten Plugins
 */
public interface PluginEngine extends ServerEngine {

	/**
	 * @return alle installierten Plugins
	 */
	public Collection<PluginInformation> getPluginInformations();

	/**
	 * @return das Plugin mit dem angegebenen Paket oder <code>null</code>, wenn es nicht installiert ist
	 */
	public PluginInformation getPluginInformation(String pluginPackage);

	/**
	 * Installiert das Plugin aus dem angegebenen Archiv bzw. ersetzt die installierte Version
	 */
	public void installOrUpdatePlugin(File archive) throws InstallationException;

	/**
	 * Merkt das Plugin zur Deinstallation beim nächsten Start vor
	 */
	public void markPluginDeinstall(String pluginPackage);
}
