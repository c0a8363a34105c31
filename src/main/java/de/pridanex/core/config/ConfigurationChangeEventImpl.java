/*
 * Builds per-key change entries between an old and a new Config, and lets checking code ask
 * whether keys changed and record Ok or Error verdicts on them. The constructor scans a parameter
 * class for annotated constants and creates an entry for each one, one per company for company
 * parameters. Later lookups create missing entries on demand in the same map. isError then reports
 * whether any entry is still without a result or is marked Error.
 */
package de.pridanex.core.config;

import de.pridanex.api.dms.bean.Firma;
import de.pridanex.core.ServerContext;
import de.pridanex.core.config.ConfigurationChangeEntry.Result;
import de.fernausoft.commons.config.AbstractConfig;
import de.fernausoft.commons.config.Config;
import de.bravania.shared.config.Parameter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ConfigurationChangeEventImpl implements ConfigurationChangeEvent, ConfigurationChangeResult {

	private Config oldConfig;
	private Config newConfig;
	/**
	 * Keyed by the company-transformed key for company entries and by the plain key otherwise, so
	 * each key and company pair maps to a single entry.
	 */
	private Map<String, ConfigurationChangeEntry> configurationChangeSingleEntityMap = new HashMap<>();

	public ConfigurationChangeEventImpl(ServerContext serverContext, Config oldConfig, Config newConfig, Class<?> configurationParameterClass) {
		this.oldConfig = oldConfig;
		this.newConfig = newConfig;
		// getFields yields public fields, inherited ones included, and only static fields
		// annotated with Parameter are used. Each such field's value, converted with toString,
		// becomes the configuration key name, and a field whose read throws is skipped.
		for (Field field : configurationParameterClass.getFields()) {
			if(Modifier.isStatic(field.getModifiers())) {
				try {
					Parameter parameter = field.getAnnotation(Parameter.class);
					if (parameter != null) {
						String name = field.get(null).toString();
						if (parameter.companyParameter()) {
							for (Firma f : serverContext.getDmsEngine().getFirmen()) {
								getConfigurationChangeEntry(f.getFirmenNr(), name);
							}
						} else getConfigurationChangeEntry(name);
					}
				}catch (Exception e) {
				}
			}
		}
	}

	@Override
	public boolean hasChanged(String... keys) {
		// With no keys, any existing entry that changed makes the result true. With keys, each key
		// is looked up without a company and is created if absent.
		if (keys == null || keys.length == 0) {
			for (ConfigurationChangeEntry entry : configurationChangeSingleEntityMap.values()) {
				if (entry.hasChanged()) return true;
			}
		} else {
			ConfigurationChangeEntry entry = null;
			for (String key : keys) {
				entry = getConfigurationChangeEntry(key);
				if (entry.hasChanged()) return true;
			}
		}
		return false;
	}

	@Override
	public void setOkTestResults(String... keys) {
		setOkTestResults(-1, keys);
	}

	@Override
	public void setOkTestResults(int firmen_nr, String... keys) {
		ConfigurationChangeEntry entry = null;
		for (String key : keys) {
			// The key is transformed here and then looked up with no company, which matches the
			// map key that getConfigurationChangeEntry(firmen_nr, key) stores.
			if (firmen_nr >= 0) key = AbstractConfig.transformKey(firmen_nr, key);
			entry = getConfigurationChangeEntry(key);
			if (entry != null) entry.setTestResult(Result.Ok);
		}
	}

	@Override
	public void setErrorTestResults(String message, String... keys) {
		setErrorTestResults(-1, message, keys);
	}

	@Override
	public void setErrorTestResults(int firmen_nr, String message, String... keys) {
		ConfigurationChangeEntry entry = null;
		for (String key : keys) {
			if (firmen_nr >= 0) key = AbstractConfig.transformKey(firmen_nr, key);
			entry = getConfigurationChangeEntry(key);
			if (entry != null) entry.setTestResult(Result.Error, message);
		}
	}

	@Override
	public ConfigurationChangeEntry getConfigurationChangeEntry(String key) {
		return getConfigurationChangeEntry(-1, key);
	}

	@Override
	public ConfigurationChangeEntry getConfigurationChangeEntry(int firmen_nr, String key) {
		String _key = key;
		// _key keeps the untransformed key for the new entry, whose getKey applies the
		// transformation itself; only the map uses the transformed form.
		if (firmen_nr >= 0) key = AbstractConfig.transformKey(firmen_nr, key);
		ConfigurationChangeEntry entry = this.configurationChangeSingleEntityMap.get(key);
		if (entry == null) {
			entry = new CompanyConfigurationChangeEntry(firmen_nr, _key, oldConfig, newConfig);
			configurationChangeSingleEntityMap.put(key, entry);
		}
		return entry;
	}

	@Override
	public void setAllOk() {
		for (ConfigurationChangeEntry entry : getConfigurationTestEntries()) {
			entry.setTestResult(Result.Ok);
		}
	}

    @Override
    public boolean isError() {
        for (ConfigurationChangeEntry entry : getConfigurationTestEntries()) {
            Result result = entry.getResult();
            // An entry that was never given a result counts as an error, so every entry needs a
            // result, for example through setAllOk, before isError can return false.
            if (result == null || result == Result.Error) return true;
        }
        return false;
    }

    @Override
	public Collection<ConfigurationChangeEntry> getConfigurationTestEntries() {
		return configurationChangeSingleEntityMap.values();
	}

}
