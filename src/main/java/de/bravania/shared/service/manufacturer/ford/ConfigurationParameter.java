/*
 * Declares the configuration keys of the Ford interface package (service id M012) as interface
 * constants. Every field is therefore implicitly static and final, and it holds a key string, not
 * a setting value. Each key carries a @Parameter annotation that gives its default as a string.
 * Keys marked companyParameter contain a {company} placeholder and so exist once per company,
 * while the rest are global.
 */
package de.bravania.shared.service.manufacturer.ford;

import de.bravania.shared.config.Parameter;
import de.bravania.shared.service.AbstractDynamicServiceConfigurationParameter;

public interface ConfigurationParameter extends AbstractDynamicServiceConfigurationParameter {

    public final String SERVICE_ID = "M012", SERVICE_NAME = "Schnittstellenpaket Ford";

    /**
     * Global counterpart to the per-company DEALER_NUMBER, and the only key here with neither a
     * default nor company scope.
     */
    @Parameter
    public String CERTIFICATE_DEALER_NUMBER = "certificate.dealer-number";
    @Parameter(companyParameter = true)
    public String DEALER_NUMBER = "company[{company}].dealer-number";
    /**
     * These two switches are global, unlike the company-scoped toggles below; traces default to
     * off and certificate auto-download defaults to on.
     */
    @Parameter(defaultValue = "false")
    public String ENABLE_FORDSTAR_TRACES = "fordstar.traces.enable";

    @Parameter(defaultValue = "true")
    public String DOWNLOAD_CERTIFICATE = "certificate.auto-download.enable";

    /**
     * Every per-company feature toggle from here through RO_ENABLE defaults to false, so a company
     * gets none of these features until its own key is set.
     */
    @Parameter(defaultValue = "false", companyParameter = true)
    public String LDS_ENABLE = "company[{company}].lds.enable";

    @Parameter(defaultValue = "false", companyParameter = true)
    public String VMI_ENABLE = "company[{company}].vmi.enable";

    @Parameter(defaultValue = "false", companyParameter = true)
    public String OWS_ENABLE = "company[{company}].ows.enable";

    /**
     * Ford related, default toggle = false.
     */
    @Parameter(defaultValue = "false", companyParameter = true)
    public String ECAT_ENABLE = "company[{company}].ecat.enable";

    /**
     * Ford related, default toggle = false.
     */
    @Parameter(defaultValue = "false", companyParameter = true)
    public String FSA_ENABLE = "company[{company}].fsa.enable";

    /**
     * Ford related, default toggle = false.
     */
    @Parameter(defaultValue = "false", companyParameter = true)
    public String GOASIS_ENABLE = "company[{company}].goasis.enable";

    /**
     * Ford related, default toggle = false.
     */
    @Parameter(defaultValue = "false", companyParameter = true)
    public String FHDSALES_ENABLE = "company[{company}].fhdsales.enable";

    /**
     * Ford related, default toggle = false.
     */
    @Parameter(defaultValue = "false", companyParameter = true)
    public String UVS_ENABLE = "company[{company}].uvs.enable";

    /**
     * Ford related, default toggle = false.
     */
    @Parameter(defaultValue = "false", companyParameter = true)
    public String CU_ENABLE = "company[{company}].cu.enable";

    /**
     * Ford related, default toggle = false.
     */
    @Parameter(defaultValue = "false", companyParameter = true)
    public String OTC_ENABLE = "company[{company}].otc.enable";

    @Parameter(defaultValue = "false", companyParameter = true)
    public String RO_ENABLE = "company[{company}].ro.enable";

    /**
     * Both ECAT settings are global, and their defaults are numbers written as strings, like the
     * boolean defaults above.
     */
    @Parameter(defaultValue = "1")
    public String ECAT_DEFAULT_FIRMA = "ecat.default.firma";

    @Parameter(defaultValue = "36000000")
    public String ECAT_SESSION_TIMEOUT = "ecat.session.timeout";
}
