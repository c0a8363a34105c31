package de.pridanex.services;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the DMSUpdates service, read from the same DMSServices.wsdl as the other service
 * classes. The name and namespace must match that file's service element.
 */
@WebServiceClient(name = "DMSUpdates", 
                  wsdlLocation = "/res/wsdl/DMSServices.wsdl",
                  targetNamespace = "http://pridanex.de/services") 
public class DMSUpdates extends Service {

    /**
     * Null when the WSDL resource was not found at class load. It is assigned only in the static
     * block.
     */
    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://pridanex.de/services", "DMSUpdates");
    public final static QName LiveFallbackDMSUpdates = new QName("http://pridanex.de/services", "LiveFallbackDMSUpdates");
    public final static QName LiveDMSUpdates = new QName("http://pridanex.de/services", "LiveDMSUpdates");
    public final static QName LocalTestDMSDMSUpdates = new QName("http://pridanex.de/services", "LocalTestDMSDMSUpdates");
    static {
        // The leading slash makes this an absolute classpath path.
        URL url = DMSUpdates.class.getResource("/res/wsdl/DMSServices.wsdl");
        if (url == null) {
            url = DMSUpdates.class.getClassLoader().getResource("/res/wsdl/DMSServices.wsdl");
        } 
        // Only logged, never thrown, so a missing WSDL surfaces only when a default constructor is
        // used.
        if (url == null) {
            java.util.logging.Logger.getLogger(DMSUpdates.class.getName())
                .log(java.util.logging.Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "/res/wsdl/DMSServices.wsdl");
        }       
        // Assigned via the local variable so the final field gets exactly one write.
        WSDL_LOCATION = url;
    }

    public DMSUpdates(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * The serviceName given here must exist in the WSDL at wsdlLocation.
     */
    public DMSUpdates(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses the class-load WSDL location, which may be null.
     */
    public DMSUpdates() {
        super(WSDL_LOCATION, SERVICE);
    }

    public DMSUpdates(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public DMSUpdates(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public DMSUpdates(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }
    

    /**
     * 
     * @return
     *     returns DMSUpdateService
     */
    @WebEndpoint(name = "LiveFallbackDMSUpdates")
    public DMSUpdateService getLiveFallbackDMSUpdates() {
        // Returns a DMSUpdateService proxy whose address comes from this port in the WSDL unless
        // it is set on the proxy.
        return super.getPort(LiveFallbackDMSUpdates, DMSUpdateService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns DMSUpdateService
     */
    @WebEndpoint(name = "LiveFallbackDMSUpdates")
    public DMSUpdateService getLiveFallbackDMSUpdates(WebServiceFeature... features) {
        return super.getPort(LiveFallbackDMSUpdates, DMSUpdateService.class, features);
    }


    /**
     * 
     * @return
     *     returns DMSUpdateService
     */
    @WebEndpoint(name = "LiveDMSUpdates")
    public DMSUpdateService getLiveDMSUpdates() {
        return super.getPort(LiveDMSUpdates, DMSUpdateService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns DMSUpdateService
     */
    @WebEndpoint(name = "LiveDMSUpdates")
    public DMSUpdateService getLiveDMSUpdates(WebServiceFeature... features) {
        return super.getPort(LiveDMSUpdates, DMSUpdateService.class, features);
    }


    /**
     * 
     * @return
     *     returns DMSUpdateService
     */
    @WebEndpoint(name = "LocalTestDMSDMSUpdates")
    public DMSUpdateService getLocalTestDMSDMSUpdates() {
        return super.getPort(LocalTestDMSDMSUpdates, DMSUpdateService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns DMSUpdateService
     */
    @WebEndpoint(name = "LocalTestDMSDMSUpdates")
    public DMSUpdateService getLocalTestDMSDMSUpdates(WebServiceFeature... features) {
        return super.getPort(LocalTestDMSDMSUpdates, DMSUpdateService.class, features);
    }

}
