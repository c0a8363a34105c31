package de.pridanex.services;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the License service in the shared DMSServices.wsdl. The name and namespace must match
 * a service element in that file, as must SERVICE below.
 */
@WebServiceClient(name = "License", 
                  wsdlLocation = "/res/wsdl/DMSServices.wsdl",
                  targetNamespace = "http://pridanex.de/services") 
public class License extends Service {

    /**
     * Written once in the static block. It is null if the WSDL resource could not be located.
     */
    public final static URL WSDL_LOCATION;

    /**
     * Namespace equals targetNamespace above. The constructors that do not take a QName always use
     * this service name.
     */
    public final static QName SERVICE = new QName("http://pridanex.de/services", "License");
    public final static QName CentralServerLicenseService = new QName("http://pridanex.de/services", "CentralServerLicenseService");
    public final static QName ObsoleteLocalTestLicense = new QName("http://pridanex.de/services", "ObsoleteLocalTestLicense");
    public final static QName CentralServerLicenseServiceQA = new QName("http://pridanex.de/services", "CentralServerLicenseServiceQA");
    public final static QName CentralServerLicenseServiceDev = new QName("http://pridanex.de/services", "CentralServerLicenseServiceDev");
    public final static QName ObsoleteLiveFallbackLicense = new QName("http://pridanex.de/services", "ObsoleteLiveFallbackLicense");
    public final static QName ObsoleteLiveLicense = new QName("http://pridanex.de/services", "ObsoleteLiveLicense");
    static {
        // Class.getResource with a leading slash searches from the classpath root.
        URL url = License.class.getResource("/res/wsdl/DMSServices.wsdl");
        if (url == null) {
            // Fallback lookup through the class loader, tried only when the first lookup returned
            // null.
            url = License.class.getClassLoader().getResource("/res/wsdl/DMSServices.wsdl");
        } 
        // A missing WSDL is logged at INFO only. Class initialisation does not fail, so the
        // problem appears when a no-URL constructor hands null to Service.
        if (url == null) {
            java.util.logging.Logger.getLogger(License.class.getName())
                .log(java.util.logging.Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "/res/wsdl/DMSServices.wsdl");
        }       
        // Going through the local url keeps the final field to exactly one assignment.
        WSDL_LOCATION = url;
    }

    /**
     * Reads the WSDL from the caller's URL, so the classpath copy is not required. The service
     * name stays SERVICE.
     */
    public License(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * The given service name must be defined in the WSDL at wsdlLocation.
     */
    public License(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses the WSDL located at class load, which may be null.
     */
    public License() {
        super(WSDL_LOCATION, SERVICE);
    }

    public License(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    /**
     * The features apply to the Service as a whole. The service name is fixed to SERVICE.
     */
    public License(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public License(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }
    

    /**
     * 
     * @return
     *     returns LicenseService
     */
    @WebEndpoint(name = "CentralServerLicenseService")
    public LicenseService getCentralServerLicenseService() {
        // Each getter pair hands out a LicenseService proxy for one port. The address comes from
        // that port in the WSDL unless overridden on the proxy.
        return super.getPort(CentralServerLicenseService, LicenseService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns LicenseService
     */
    @WebEndpoint(name = "CentralServerLicenseService")
    public LicenseService getCentralServerLicenseService(WebServiceFeature... features) {
        // Features passed here configure only this proxy. Features that are not passed keep their
        // default values.
        return super.getPort(CentralServerLicenseService, LicenseService.class, features);
    }


    /**
     * 
     * @return
     *     returns LicenseService
     */
    @WebEndpoint(name = "ObsoleteLocalTestLicense")
    public LicenseService getObsoleteLocalTestLicense() {
        return super.getPort(ObsoleteLocalTestLicense, LicenseService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns LicenseService
     */
    @WebEndpoint(name = "ObsoleteLocalTestLicense")
    public LicenseService getObsoleteLocalTestLicense(WebServiceFeature... features) {
        return super.getPort(ObsoleteLocalTestLicense, LicenseService.class, features);
    }


    /**
     * 
     * @return
     *     returns LicenseService
     */
    @WebEndpoint(name = "CentralServerLicenseServiceQA")
    public LicenseService getCentralServerLicenseServiceQA() {
        return super.getPort(CentralServerLicenseServiceQA, LicenseService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns LicenseService
     */
    @WebEndpoint(name = "CentralServerLicenseServiceQA")
    public LicenseService getCentralServerLicenseServiceQA(WebServiceFeature... features) {
        return super.getPort(CentralServerLicenseServiceQA, LicenseService.class, features);
    }


    /**
     * 
     * @return
     *     returns LicenseService
     */
    @WebEndpoint(name = "CentralServerLicenseServiceDev")
    public LicenseService getCentralServerLicenseServiceDev() {
        return super.getPort(CentralServerLicenseServiceDev, LicenseService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns LicenseService
     */
    @WebEndpoint(name = "CentralServerLicenseServiceDev")
    public LicenseService getCentralServerLicenseServiceDev(WebServiceFeature... features) {
        return super.getPort(CentralServerLicenseServiceDev, LicenseService.class, features);
    }


    /**
     * 
     * @return
     *     returns LicenseService
     */
    @WebEndpoint(name = "ObsoleteLiveFallbackLicense")
    public LicenseService getObsoleteLiveFallbackLicense() {
        return super.getPort(ObsoleteLiveFallbackLicense, LicenseService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns LicenseService
     */
    @WebEndpoint(name = "ObsoleteLiveFallbackLicense")
    public LicenseService getObsoleteLiveFallbackLicense(WebServiceFeature... features) {
        return super.getPort(ObsoleteLiveFallbackLicense, LicenseService.class, features);
    }


    /**
     * 
     * @return
     *     returns LicenseService
     */
    @WebEndpoint(name = "ObsoleteLiveLicense")
    public LicenseService getObsoleteLiveLicense() {
        return super.getPort(ObsoleteLiveLicense, LicenseService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns LicenseService
     */
    @WebEndpoint(name = "ObsoleteLiveLicense")
    public LicenseService getObsoleteLiveLicense(WebServiceFeature... features) {
        return super.getPort(ObsoleteLiveLicense, LicenseService.class, features);
    }

}
