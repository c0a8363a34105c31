package de.bravania.shared.config;

import de.pridanex.core.config.PersistenceConfiguration;
import de.fernausoft.commons.config.AbstractConfig;
import de.fernausoft.commons.config.PropertiesConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Konfiguration über einer Basis-Konfiguration (meist einer {@link PersistenceConfiguration}), ergänzt um die
 * Vorgabewerte der {@link Parameter}-Konstanten einer Klasse. Ein Schlüssel ohne Wert in der Basis liefert
 * seinen Vorgabewert; Änderungen gehen in die Basis.
 */
public class Configuration extends AbstractConfig {

	private static final Pattern COMPANY_KEY = Pattern.compile("\\[-?\\d+\\]");

	private final PropertiesConfig baseConfig;
	private Class<?> defaultsClass;
	private final Map<String, String> defaults = new HashMap<>();

	public Configuration(PersistenceConfiguration baseConfig) {
		this.baseConfig = baseConfig;
	}

	/**
	 * Konfiguration ohne Datei über den übergebenen Properties, mit den Vorgaben aus defaultsClass.
	 */
	public Configuration(Properties properties, Class<?> defaultsClass) {
		this.baseConfig = new PropertiesConfig(properties);
		if (defaultsClass != null)
			applyDefaultsFromClass(defaultsClass);
	}

	public PropertiesConfig getBaseConfig() {
		return baseConfig;
	}

	/**
	 * Übernimmt die Vorgabewerte aller statischen {@link Parameter}-Felder der Klasse (und ihrer Oberschnittstellen).
	 */
	public void applyDefaultsFromClass(Class<?> defaultsClass) {
		this.defaultsClass = defaultsClass;
		for (Field field : defaultsClass.getFields()) {
			Parameter parameter = field.getAnnotation(Parameter.class);
			if (parameter == null || !Modifier.isStatic(field.getModifiers()) || parameter.defaultValue().isEmpty())
				continue;
			try {
				defaults.put(String.valueOf(field.get(null)), parameter.defaultValue());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public Class<?> getDefaultsFromClass() {
		return defaultsClass;
	}

	/**
	 * @return true, wenn der Schlüssel in der Basis keinen Wert hat (also die Vorgabe gilt)
	 */
	public boolean isDefault(String key) {
		return baseConfig.getRawValue(key) == null;
	}

	/**
	 * Ersetzt den Inhalt der Basis durch die übergebenen Properties.
	 */
	public void replaceBaseConfig(Properties properties) {
		baseConfig.replaceProperties(properties);
	}

	/**
	 * Kopie mit eigenen Properties (Stand jetzt) und denselben Vorgaben
	 */
	@Override
	public AbstractConfig copy() {
		Properties properties = new Properties();
		properties.putAll(baseConfig.getProperties());
		return new Configuration(properties, defaultsClass);
	}

	@Override
	public String getRawValue(String key) {
		String value = baseConfig.getRawValue(key);
		if (value != null || key == null)
			return value;
		value = defaults.get(key);
		if (value == null) {
			// Firmenschlüssel "company[3].x" fallen auf die Vorgabe von "company[{company}].x" zurück
			Matcher m = COMPANY_KEY.matcher(key);
			if (m.find())
				value = defaults.get(m.replaceFirst("[" + Matcher.quoteReplacement(COMPANY_PLACEHOLDER) + "]"));
		}
		return value;
	}

	@Override
	protected String storeRawValue(String key, String value) {
		String previous = getRawValue(key);
		baseConfig.setRawValue(key, value);
		return previous;
	}
}
