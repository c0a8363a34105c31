package de.pridanex.services;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the SMS service in the shared DMSServices.wsdl. The name and namespace must match
 * that file's service element.
 */
@WebServiceClient(name = "SMS", 
                  wsdlLocation = "/res/wsdl/DMSServices.wsdl",
                  targetNamespace = "http://pridanex.de/services") 
public class SMS extends Service {

    /**
     * Null when the WSDL resource was not found. It is assigned only in the static block.
     */
    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://pridanex.de/services", "SMS");
    public final static QName LiveFallbackSMS = new QName("http://pridanex.de/services", "LiveFallbackSMS");
    public final static QName LocalTestSMS = new QName("http://pridanex.de/services", "LocalTestSMS");
    public final static QName LiveSMS = new QName("http://pridanex.de/services", "LiveSMS");
    static {
        // With a leading slash the path is resolved from the classpath root.
        URL url = SMS.class.getResource("/res/wsdl/DMSServices.wsdl");
        if (url == null) {
            url = SMS.class.getClassLoader().getResource("/res/wsdl/DMSServices.wsdl");
        } 
        // A missing WSDL is only logged. The null location reaches Service when a no-URL
        // constructor is used.
        if (url == null) {
            java.util.logging.Logger.getLogger(SMS.class.getName())
                .log(java.util.logging.Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "/res/wsdl/DMSServices.wsdl");
        }       
        // Assigned through the local variable so the final field is written exactly once.
        WSDL_LOCATION = url;
    }

    public SMS(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * serviceName must exist in the WSDL at wsdlLocation.
     */
    public SMS(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Depends on the class-load WSDL location, which may be null.
     */
    public SMS() {
        super(WSDL_LOCATION, SERVICE);
    }

    public SMS(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public SMS(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public SMS(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }
    

    /**
     * 
     * @return
     *     returns SMSService
     */
    @WebEndpoint(name = "LiveFallbackSMS")
    public SMSService getLiveFallbackSMS() {
        // The proxy's address comes from this port in the WSDL unless it is set on the proxy.
        return super.getPort(LiveFallbackSMS, SMSService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns SMSService
     */
    @WebEndpoint(name = "LiveFallbackSMS")
    public SMSService getLiveFallbackSMS(WebServiceFeature... features) {
        return super.getPort(LiveFallbackSMS, SMSService.class, features);
    }


    /**
     * 
     * @return
     *     returns SMSService
     */
    @WebEndpoint(name = "LocalTestSMS")
    public SMSService getLocalTestSMS() {
        return super.getPort(LocalTestSMS, SMSService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns SMSService
     */
    @WebEndpoint(name = "LocalTestSMS")
    public SMSService getLocalTestSMS(WebServiceFeature... features) {
        return super.getPort(LocalTestSMS, SMSService.class, features);
    }


    /**
     * 
     * @return
     *     returns SMSService
     */
    @WebEndpoint(name = "LiveSMS")
    public SMSService getLiveSMS() {
        return super.getPort(LiveSMS, SMSService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns SMSService
     */
    @WebEndpoint(name = "LiveSMS")
    public SMSService getLiveSMS(WebServiceFeature... features) {
        return super.getPort(LiveSMS, SMSService.class, features);
    }

}
