package de.pridanex.api.plugin;

/**
 * Fehler bei der Initialisierung eines Plugins
 */
public class PluginInitException extends Exception {

	private static final long serialVersionUID = 1L;

	public PluginInitException(Throwable cause) {
		super(cause);
	}
}
