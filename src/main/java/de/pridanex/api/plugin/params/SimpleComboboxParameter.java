package de.pridanex.api.plugin.params;

import de.pridanex.api.plugin.PluginContext;
import de.pridanex.shared.security.UserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Einstellung mit einer Auswahlliste
 */
public class SimpleComboboxParameter extends BackendParameter {

	private final boolean editable;
	private final List<ComboboxParameterValue> values = new ArrayList<ComboboxParameterValue>();

	/**
	 * @param editable <code>true</code>, wenn neben den Einträgen auch ein freier Wert eingegeben werden darf
	 */
	public SimpleComboboxParameter(UserRole userRole, String label, PluginContext pluginContext, String key, boolean editable) {
		super(userRole, label, pluginContext, key);
		this.editable = editable;
	}

	public void addComboboxParameterValue(ComboboxParameterValue value) {
		values.add(value);
	}
}
