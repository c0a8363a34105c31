package de.pridanex.api.plugin.backend;

import de.pridanex.api.plugin.params.BackendParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Menü der Weboberfläche eines Plugins: die Einstellungen in der Reihenfolge ihres Hinzufügens
 */
public class Menu {

	private final List<BackendParameter> parameters = new ArrayList<BackendParameter>();

	public synchronized void addParameter(BackendParameter parameter) {
		parameters.add(parameter);
	}
}
