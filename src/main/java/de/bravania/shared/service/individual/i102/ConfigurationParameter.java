package de.bravania.shared.service.individual.i102;

import de.bravania.shared.config.Parameter;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;

/**
 * DAVID export keys. The service reads them for company 1 only.
 */
public interface ConfigurationParameter extends AbstractServiceConfigurationParameter {

    /**
     * Daily export time "hh:mm" with two-digit fields.
     */
    @Parameter(defaultValue = "22:00", companyParameter = true)
    public String EXPORT_TIME = "company[{company}].export-time";

    /**
     * Path written into the first line of the export file for DAVID.
     */
    @Parameter(companyParameter = true)
    public String ARCHIVE_PATH = "company[{company}].archive-path";

    /**
     * Target file of the export.
     */
    @Parameter(companyParameter = true)
    public String EXPORT_PATH = "company[{company}].export-path";

}
