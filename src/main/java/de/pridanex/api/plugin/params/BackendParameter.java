package de.pridanex.api.plugin.params;

import de.pridanex.api.plugin.PluginContext;
import de.pridanex.shared.security.UserRole;

/**
 * Eine Einstellung der Weboberfläche eines Plugins. Der Wert steht in den Einstellungen des
 * Plugins unter dem Schlüssel.
 */
public abstract class BackendParameter {

	private final UserRole userRole;
	private final String label;
	private final PluginContext pluginContext;
	private final String key;
	private String parameterDescription;

	/**
	 * @param userRole Rolle, die die Einstellung mindestens ändern darf
	 */
	protected BackendParameter(UserRole userRole, String label, PluginContext pluginContext, String key) {
		this.userRole = userRole;
		this.label = label;
		this.pluginContext = pluginContext;
		this.key = key;
	}

	/**
	 * @param parameterDescription Beschreibung (HTML)
	 */
	public void setParameterDescription(String parameterDescription) {
		this.parameterDescription = parameterDescription;
	}
}
