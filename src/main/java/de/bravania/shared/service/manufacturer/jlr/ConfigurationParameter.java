package de.bravania.shared.service.manufacturer.jlr;

import de.bravania.shared.config.Parameter;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;

/**
 * RIM-Einstellungen je Firma und Marke; die Passwörter werden mit {@link #PSK} verschlüsselt
 * abgelegt.
 */
public interface ConfigurationParameter extends AbstractServiceConfigurationParameter {

	@Parameter(defaultValue = "false", companyParameter = true)
	public String RIM_ENABLED = "company[{company}].rim.enabled";

	@Parameter(defaultValue = "false", companyParameter = true)
	public String RIM_JAGUAR_ENABLED = "company[{company}].rim.jaguar.enabled";

	@Parameter(companyParameter = true)
	public String RIM_JAGUAR_USERNAME = "company[{company}].rim.jaguar.username";

	@Parameter(companyParameter = true)
	public String RIM_JAGUAR_PASSWORD = "company[{company}].rim.jaguar.password";

	@Parameter(defaultValue = "false", companyParameter = true)
	public String RIM_LANDROVER_ENABLED = "company[{company}].rim.landrover.enabled";

	@Parameter(companyParameter = true)
	public String RIM_LANDROVER_USERNAME = "company[{company}].rim.landrover.username";

	@Parameter(companyParameter = true)
	public String RIM_LANDROVER_PASSWORD = "company[{company}].rim.landrover.password";

	/** Adresse des Unipart-Servers für Jaguar; ohne Wert gilt die Adresse aus RIMContext */
	@Parameter
	public String RIM_JAGUAR_URL = "rim.jaguar.url";

	/** Adresse des Unipart-Servers für Land Rover; ohne Wert gilt die Adresse aus RIMContext */
	@Parameter
	public String RIM_LANDROVER_URL = "rim.landrover.url";
}
