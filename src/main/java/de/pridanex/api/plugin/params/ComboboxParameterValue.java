package de.pridanex.api.plugin.params;

/**
 * Ein Eintrag einer Auswahlliste: angezeigter Text und gespeicherter Wert
 */
public class ComboboxParameterValue {

	private final String label;
	private final String value;

	public ComboboxParameterValue(String label, String value) {
		this.label = label;
		this.value = value;
	}
}
