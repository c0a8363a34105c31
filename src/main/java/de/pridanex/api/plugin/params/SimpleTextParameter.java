/*
 * Declares a single-line text setting that only forwards its four constructor arguments to
 * BackendParameter.
 */
package de.pridanex.api.plugin.params;

import de.pridanex.api.plugin.PluginContext;
import de.pridanex.shared.security.UserRole;

/**
 * Einstellung als einzeiliger Text
 */
public class SimpleTextParameter extends BackendParameter {

	public SimpleTextParameter(UserRole userRole, String label, PluginContext pluginContext, String key) {
		super(userRole, label, pluginContext, key);
	}
}
