/*
 * Builds a JAX-WS client for the package-code SOAP service. A static block looks up the bundled
 * WSDL once, when the class loads. The constructors pass either that WSDL or a caller-supplied URL
 * and service name to Service. The port getters then return PackageCodeSoap proxies bound to one
 * of two ports, PackageCodeSoap12 or PackageCodeSoap.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the PackageCode web service.
 * 
 */
@WebServiceClient(name = "PackageCode", wsdlLocation = "/services/manufacturer/hyundai/wa/webservice/packagecode.wsdl", targetNamespace = "http://wa.dms.webservice/")
public class PackageCode extends Service {

    /**
     * Stays null when neither resource lookup finds the WSDL; the constructors without a URL pass
     * it to Service as it is.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://wa.dms.webservice/",
            "PackageCode");
    /**
     * Both port names map to the same PackageCodeSoap interface, so the getters differ only in
     * which port QName they ask for.
     */
    public final static QName PackageCodeSoap12 = new QName(
            "http://wa.dms.webservice/", "PackageCodeSoap12");
    public final static QName PackageCodeSoap = new QName(
            "http://wa.dms.webservice/", "PackageCodeSoap");
    static {
        // Class.getResource reads a leading slash as a path from the classpath root.
        URL url = PackageCode.class
                .getResource("/services/manufacturer/hyundai/wa/webservice/packagecode.wsdl");
        if (url == null) {
            // Second attempt through the class loader, reached only when the first lookup returned
            // null.
            url = PackageCode.class.getClassLoader().getResource(
                    "/services/manufacturer/hyundai/wa/webservice/packagecode.wsdl");
        }
        // A missing WSDL is only logged at INFO level and not thrown, so class initialisation
        // still completes.
        if (url == null) {
            Logger.getLogger(PackageCode.class.getName()).log(
                    Level.INFO,
                    "Can not initialize the default wsdl from {0}",
                    "/services/manufacturer/hyundai/wa/webservice/packagecode.wsdl");
        }
        // Assigned once, after both lookups, as the static final field requires.
        WSDL_LOCATION = url;
    }

    /**
     * Uses the given WSDL with the default SERVICE name.
     */
    public PackageCode(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public PackageCode(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Relies on the WSDL resolved in the static block.
     */
    public PackageCode() {
        super(WSDL_LOCATION, SERVICE);
    }

    public PackageCode(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public PackageCode(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public PackageCode(URL wsdlLocation, QName serviceName,
            WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return returns PackageCodeSoap
     */
    @WebEndpoint(name = "PackageCodeSoap12")
    public PackageCodeSoap getPackageCodeSoap12() {
        // Requests the PackageCodeSoap12 port, typed as the shared PackageCodeSoap interface.
        return super.getPort(PackageCodeSoap12, PackageCodeSoap.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link WebServiceFeature} to configure on the
     *            proxy. Supported features not in the <code>features</code>
     *            parameter will have their default values.
     * @return returns PackageCodeSoap
     */
    @WebEndpoint(name = "PackageCodeSoap12")
    public PackageCodeSoap getPackageCodeSoap12(WebServiceFeature... features) {
        return super.getPort(PackageCodeSoap12, PackageCodeSoap.class, features);
    }

    /**
     * 
     * @return returns PackageCodeSoap
     */
    @WebEndpoint(name = "PackageCodeSoap")
    public PackageCodeSoap getPackageCodeSoap() {
        // Same proxy type as getPackageCodeSoap12, but bound to the PackageCodeSoap port.
        return super.getPort(PackageCodeSoap, PackageCodeSoap.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link WebServiceFeature} to configure on the
     *            proxy. Supported features not in the <code>features</code>
     *            parameter will have their default values.
     * @return returns PackageCodeSoap
     */
    @WebEndpoint(name = "PackageCodeSoap")
    public PackageCodeSoap getPackageCodeSoap(WebServiceFeature... features) {
        // The given features configure only the proxy returned here.
        return super.getPort(PackageCodeSoap, PackageCodeSoap.class, features);
    }

}
