// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.config;

/**
 * Read-only snapshot of another config ({@link AbstractConfig#copy()} at construction): later changes
 * of that config don't show here; every setter/delete throws UnsupportedOperationException.
 */
public class ReadOnlyConfig<T extends AbstractConfig> extends AbstractConfig {

	private final AbstractConfig config;

	public ReadOnlyConfig(T config) {
		this.config = config.copy();
	}

	@Override
	public String getRawValue(String key) {
		return config.getRawValue(key);
	}

	@Override
	protected String storeRawValue(String key, String value) {
		throw new UnsupportedOperationException("Die Konfiguration ist schreibgeschützt (" + key + ")");
	}
}
