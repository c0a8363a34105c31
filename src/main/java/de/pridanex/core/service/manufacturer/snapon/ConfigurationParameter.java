package de.pridanex.core.service.manufacturer.snapon;

import de.bravania.shared.config.Parameter;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;

/**
 * Einstellungen des Prism-Exports
 */
public interface ConfigurationParameter extends AbstractServiceConfigurationParameter {

    /**
     * Adresse, an die die Extrakte gesendet werden
     */
    @Parameter(defaultValue = "https://prismcentral2.prism-services.com/prismcentral/servlet/com.prismservices.prism.ptrcentral.Submit")
    public String PRISM_URL = "prism.url";

    @Parameter(defaultValue = "false", companyParameter = true)
    public String PRISM_ENABLED = "company[{company}].prism.enabled";

    /**
     * Kommagetrennte Marken ({@link de.bravania.shared.Brand}), für die exportiert wird
     */
    @Parameter(defaultValue = "JAGUAR,LANDROVER", companyParameter = true)
    public String PRISM_BRANDS = "company[{company}].prism.brands";
}
