package de.bravania.shared.service.manufacturer.psa;

import de.bravania.shared.config.Parameter;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;

/**
 * Firmenschalter für EDMS und Speeder; alles ist aus, bis es je Firma eingeschaltet wird.
 * Kommunikationstypen der Speeder: PSABOX, SFTP oder TEST.
 */
public interface ConfigurationParameter extends AbstractServiceConfigurationParameter {

	@Parameter(defaultValue = "false", companyParameter = true)
	public String EDMS_ENABLED = "company[{company}].edms.enabled";

	@Parameter(defaultValue = "false", companyParameter = true)
	public String SPEEDER_ENABLED = "company[{company}].speeder.enabled";

	@Parameter(defaultValue = "PSABOX", companyParameter = true)
	public String SPEEDER_COMMTYPE = "company[{company}].speeder.commtype";

	@Parameter(defaultValue = "psabox", companyParameter = true)
	public String SPEEDER_PSABOX_PATH = "company[{company}].speeder.psabox.path";

	@Parameter(companyParameter = true)
	public String SPEEDER_SFTP_LOGIN = "company[{company}].speeder.sftp.login";

	@Parameter(companyParameter = true)
	public String SPEEDER_SFTP_PASSWORD = "company[{company}].speeder.sftp.password";

	@Parameter(companyParameter = true)
	public String SPEEDER_SFTP_RRDI = "company[{company}].speeder.sftp.rrdi";

	/** SFTP-Server der Speeder; ohne Wert gilt die Adresse aus SpeederContext */
	@Parameter
	public String SPEEDER_SFTP_HOST = "speeder.sftp.host";

	@Parameter
	public String SPEEDER_SFTP_PORT = "speeder.sftp.port";
}
