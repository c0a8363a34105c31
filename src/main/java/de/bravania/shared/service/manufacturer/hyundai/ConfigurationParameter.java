/*
 * Declares the configuration keys of the Hyundai interface package (service id M015): two
 * per-company toggles, each a key string with a {company} placeholder and a default of false.
 */
package de.bravania.shared.service.manufacturer.hyundai;

import de.bravania.shared.config.Parameter;
import de.bravania.shared.service.AbstractDynamicServiceConfigurationParameter;

public interface ConfigurationParameter extends AbstractDynamicServiceConfigurationParameter {

    public final String SERVICE_ID = "M015", SERVICE_NAME = "Schnittstellenpaket Hyundai";

    @Parameter(defaultValue = "false", companyParameter = true)
    public String WA_ENABLE = "company[{company}].wa.enabled";

    @Parameter(defaultValue = "false", companyParameter = true)
    public String HGSI_ENABLE = "company[{company}].hgsi.enabled";

}
