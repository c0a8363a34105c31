package de.bravania.shared.service;

import de.bravania.shared.config.Parameter;

/**
 * Grundparameter der Services im Kompatibilitätsmodus; Betrieb, Debugging und Loglevel stehen in
 * der service.config.
 */
public interface AbstractServiceConfigurationParameter extends ServiceGlobals {

	@Parameter(defaultValue = "false")
	public static final String SERVICE_ENABLED = "enabled";

	@Parameter(defaultValue = "false")
	public static final String SERVICE_DEBUGGING = "debugging";

	@Parameter(defaultValue = "INFO")
	public static final String SERVICE_LOGGER_LEVEL = "logger.level";
}
