package de.bravania.shared.service.manufacturer.dotzilla;

import de.bravania.shared.config.Parameter;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;

/**
 * CarGate export per company, off by default. The password is stored encrypted with the PSK.
 */
public interface ConfigurationParameter extends AbstractServiceConfigurationParameter {

    @Parameter(defaultValue = "false", companyParameter = true)
    public String CARGATE_ENABLED = "company[{company}].cargate.enabled";

    /**
     * Name of the uploaded file: &lt;customer-number&gt;.csv
     */
    @Parameter(companyParameter = true)
    public String CARGATE_CUSTOMER_NUMBER = "company[{company}].cargate.customer-number";

    @Parameter(companyParameter = true)
    public String CARGATE_USERNAME = "company[{company}].cargate.username";

    @Parameter(companyParameter = true)
    public String CARGATE_PASSWORD = "company[{company}].cargate.password";

    /**
     * Comma-separated hours of the day at which the export runs.
     */
    @Parameter(defaultValue = "6,12,18", companyParameter = true)
    public String EXPORT_HOURS = "company[{company}].export-hours";

}
