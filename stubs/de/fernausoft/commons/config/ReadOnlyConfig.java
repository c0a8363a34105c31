// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.config;

/**
 * Read-only view of another {@link Config}: reads go to the wrapped config (its stored strings via
 * getString), every setter/delete throws UnsupportedOperationException.
 */
public class ReadOnlyConfig<T extends Config> extends AbstractConfig {

	private final T config;

	public ReadOnlyConfig(T config) {
		this.config = config;
	}

	@Override
	public String getRawValue(String key) {
		return config.getString(key);
	}

	@Override
	protected String storeRawValue(String key, String value) {
		throw new UnsupportedOperationException("Die Konfiguration ist schreibgeschützt (" + key + ")");
	}
}
