package de.pridanex.api.plugin.backend;

/**
 * Weboberfläche eines Plugins zur Pflege seiner Einstellungen
 */
public interface WebBackend {

	public Menu getMenu();
}
