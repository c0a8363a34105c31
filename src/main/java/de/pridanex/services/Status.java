package de.pridanex.services;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client-side service factory. The three ports all return the same StatusService interface and
 * differ only in the port QName passed to getPort.
 */
@WebServiceClient(name = "Status", 
                  wsdlLocation = "/res/wsdl/DMSServices.wsdl",
                  targetNamespace = "http://pridanex.de/services") 
public class Status extends Service {

    /**
     * Set once in the static block below. It is null if neither lookup finds the WSDL, and the
     * constructors without a URL then pass that null on to Service.
     */
    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://pridanex.de/services", "Status");
    /**
     * These port names must match the port names in the WSDL. getPort throws a WebServiceException
     * for a name the service does not declare.
     */
    public final static QName LocalTestStatus = new QName("http://pridanex.de/services", "LocalTestStatus");
    public final static QName LiveFallbackStatus = new QName("http://pridanex.de/services", "LiveFallbackStatus");
    public final static QName LiveStatus = new QName("http://pridanex.de/services", "LiveStatus");
    static {
        // With a leading slash, Class.getResource resolves the path from the classpath root rather
        // than from this package.
        URL url = Status.class.getResource("/res/wsdl/DMSServices.wsdl");
        if (url == null) {
            // This lookup is tried only when the first one returned null.
            url = Status.class.getClassLoader().getResource("/res/wsdl/DMSServices.wsdl");
        } 
        // A missing WSDL is only logged at INFO level. No exception is raised, so class loading
        // succeeds and the null surfaces later, when a port is requested.
        if (url == null) {
            Logger.getLogger(Status.class.getName())
                .log(Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "/res/wsdl/DMSServices.wsdl");
        }       
        WSDL_LOCATION = url;
    }

    public Status(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public Status(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses WSDL_LOCATION, which may be null as noted above.
     */
    public Status() {
        super(WSDL_LOCATION, SERVICE);
    }
    
    public Status(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    /**
     * This overload always uses SERVICE, whatever URL is given. Use the three-argument form to
     * bind another service name.
     */
    public Status(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public Status(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }    




    /**
     *
     * @return
     *     returns StatusService
     */
    @WebEndpoint(name = "LocalTestStatus")
    public StatusService getLocalTestStatus() {
        // Features that are not passed keep their default values.
        return super.getPort(LocalTestStatus, StatusService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns StatusService
     */
    @WebEndpoint(name = "LocalTestStatus")
    public StatusService getLocalTestStatus(WebServiceFeature... features) {
        return super.getPort(LocalTestStatus, StatusService.class, features);
    }


    /**
     *
     * @return
     *     returns StatusService
     */
    @WebEndpoint(name = "LiveFallbackStatus")
    public StatusService getLiveFallbackStatus() {
        return super.getPort(LiveFallbackStatus, StatusService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns StatusService
     */
    @WebEndpoint(name = "LiveFallbackStatus")
    public StatusService getLiveFallbackStatus(WebServiceFeature... features) {
        return super.getPort(LiveFallbackStatus, StatusService.class, features);
    }


    /**
     *
     * @return
     *     returns StatusService
     */
    @WebEndpoint(name = "LiveStatus")
    public StatusService getLiveStatus() {
        return super.getPort(LiveStatus, StatusService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns StatusService
     */
    @WebEndpoint(name = "LiveStatus")
    public StatusService getLiveStatus(WebServiceFeature... features) {
        return super.getPort(LiveStatus, StatusService.class, features);
    }

}
