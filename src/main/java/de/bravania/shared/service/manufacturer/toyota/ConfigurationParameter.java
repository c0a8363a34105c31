package de.bravania.shared.service.manufacturer.toyota;

import de.bravania.shared.config.Parameter;
import de.bravania.shared.service.AbstractDynamicServiceConfigurationParameter;

/**
 * EFA-Export je Firma, aus bis er eingeschaltet wird; Login und Passwort für den Upload.
 */
public interface ConfigurationParameter extends AbstractDynamicServiceConfigurationParameter {

	@Parameter(defaultValue = "false", companyParameter = true)
	public String EFA_ENABLED = "company[{company}].efa.enabled";

	@Parameter(companyParameter = true)
	public String EFA_LOGIN = "company[{company}].efa.login";

	@Parameter(companyParameter = true)
	public String EFA_PASSWORD = "company[{company}].efa.password";

	/** Adresse des XFER-Servers, an den die E-FA-Dateien gehen */
	@Parameter(defaultValue = "https://efa-upload.example/dmsinterfaces/efaDatei/put")
	public String EFA_UPLOAD_URL = "efa.upload-url";
}
