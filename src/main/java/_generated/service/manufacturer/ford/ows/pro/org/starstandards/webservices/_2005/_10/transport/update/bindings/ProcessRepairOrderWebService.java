/*
 * Builds JAX-WS clients for the ProcessRepairOrder service. A static block resolves the bundled
 * WSDL once, when the class loads. The constructors pass a WSDL URL and a service QName to
 * javax.xml.ws.Service. The port getters return a proxy typed as this package's
 * StarTransportPortTypes. The constructors without a URL depend on that shared lookup having
 * succeeded.
 */
package _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.bindings;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the ProcessRepairOrder service. The WSDL is taken from this classpath path; the endpoint
 * address is the one of the WSDL unless the caller sets BindingProvider.ENDPOINT_ADDRESS_PROPERTY.
 */
@WebServiceClient(name = "ProcessRepairOrderWebService", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport/bindings", wsdlLocation = "/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/ProcessRepairOrder.wsdl")
public class ProcessRepairOrderWebService
    extends Service
{

    /**
     * Stays null when neither classpath lookup finds the WSDL, and the constructors that take no
     * URL pass that null on.
     */
    public final static URL WSDL_LOCATION;
    /**
     * Service name used by every constructor that is not given one explicitly.
     */
    public final static QName SERVICE = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "ProcessRepairOrderWebService");
    /**
     * Port name handed to getPort to choose the WSDL port the proxy binds to.
     */
    public final static QName ProcessRepairOrderStarTransport = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "ProcessRepairOrderStarTransport");
    static {
        // Class.getResource reads the leading slash as a path from the classpath root.
        URL url = ProcessRepairOrderWebService.class.getResource("/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/ProcessRepairOrder.wsdl");
        if (url == null) {
            // Fallback lookup through the class loader, tried only after the first one returned
            // null.
            url = ProcessRepairOrderWebService.class.getClassLoader().getResource("/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/ProcessRepairOrder.wsdl");
        } 
        if (url == null) {
            // Logged at INFO rather than thrown, so the class still loads with a null location.
            Logger.getLogger(ProcessRepairOrderWebService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/ProcessRepairOrder.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public ProcessRepairOrderWebService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * The serviceName given here replaces SERVICE, so it must name a service in the given WSDL.
     */
    public ProcessRepairOrderWebService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ProcessRepairOrderWebService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public ProcessRepairOrderWebService(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public ProcessRepairOrderWebService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public ProcessRepairOrderWebService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns StarTransportPortTypes
     */
    @WebEndpoint(name = "ProcessRepairOrderStarTransport")
    public StarTransportPortTypes getProcessRepairOrderStarTransport() {
        return super.getPort(ProcessRepairOrderStarTransport, StarTransportPortTypes.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.
     * @return
     *     returns StarTransportPortTypes
     */
    @WebEndpoint(name = "ProcessRepairOrderStarTransport")
    public StarTransportPortTypes getProcessRepairOrderStarTransport(WebServiceFeature... features) {
        return super.getPort(ProcessRepairOrderStarTransport, StarTransportPortTypes.class, features);
    }

}
