package de.bravania.shared.service.individual.i103;

import de.bravania.shared.config.Parameter;
import de.bravania.shared.service.AbstractDynamicServiceConfigurationParameter;

/**
 * Access to the helpdesk MySQL database. The service starts its sync only when all three are set.
 */
public interface ConfigurationParameter extends AbstractDynamicServiceConfigurationParameter {

    @Parameter
    public String DB_HOST = "db-host";

    @Parameter
    public String DB_USER = "db-user";

    @Parameter
    public String DB_PASS = "db-pass";

}
