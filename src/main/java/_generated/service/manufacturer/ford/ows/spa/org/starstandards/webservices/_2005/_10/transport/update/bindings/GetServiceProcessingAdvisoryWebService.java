/*
 * Builds the client entry point for the GetServiceProcessingAdvisory port. A static block resolves
 * the bundled WSDL once, when the class loads. The constructors without a URL use that result; the
 * others take a WSDL location from the caller and, optionally, another service name. Each getter
 * then asks the Service base class for a proxy that implements StarTransportPortTypes.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.bindings;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the GetServiceProcessingAdvisory service. The WSDL is taken from this classpath path; the endpoint
 * address is the one of the WSDL unless the caller sets BindingProvider.ENDPOINT_ADDRESS_PROPERTY.
 */
@WebServiceClient(name = "GetServiceProcessingAdvisoryWebService", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport/bindings", wsdlLocation = "/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/GetServiceProcessingAdvisory.wsdl")
public class GetServiceProcessingAdvisoryWebService
    extends Service
{

    /**
     * Assigned only by the static block below. It stays null when neither lookup finds the file,
     * and the constructors without a URL parameter then hand that null to Service.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "GetServiceProcessingAdvisoryWebService");
    /**
     * Port name that both getters pass to getPort, so it has to name a port in the WSDL that was
     * loaded.
     */
    public final static QName GetServiceProcessingAdvisoryStarTransport = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "GetServiceProcessingAdvisoryStarTransport");
    static {
        // The first lookup is relative to this class; because of the leading slash,
        // Class.getResource resolves the path from the classpath root.
        URL url = GetServiceProcessingAdvisoryWebService.class.getResource("/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/GetServiceProcessingAdvisory.wsdl");
        if (url == null) {
            // Runs only when the first lookup returned null, and retries with the same string
            // through the class loader.
            url = GetServiceProcessingAdvisoryWebService.class.getClassLoader().getResource("/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/GetServiceProcessingAdvisory.wsdl");
        } 
        if (url == null) {
            // A missing WSDL is only logged at INFO level, so class loading still completes, with
            // a null location.
            Logger.getLogger(GetServiceProcessingAdvisoryWebService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/GetServiceProcessingAdvisory.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public GetServiceProcessingAdvisoryWebService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public GetServiceProcessingAdvisoryWebService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public GetServiceProcessingAdvisoryWebService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public GetServiceProcessingAdvisoryWebService(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public GetServiceProcessingAdvisoryWebService(URL wsdlLocation, WebServiceFeature... features) {
        // Keeps the fixed SERVICE name but uses the caller's WSDL and features.
        super(wsdlLocation, SERVICE, features);
    }

    public GetServiceProcessingAdvisoryWebService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns StarTransportPortTypes
     */
    @WebEndpoint(name = "GetServiceProcessingAdvisoryStarTransport")
    public StarTransportPortTypes getGetServiceProcessingAdvisoryStarTransport() {
        // Gets from the base Service a proxy typed as StarTransportPortTypes and bound to the port
        // named above; calls on this proxy become SOAP requests to that port.
        return super.getPort(GetServiceProcessingAdvisoryStarTransport, StarTransportPortTypes.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.
     * @return
     *     returns StarTransportPortTypes
     */
    @WebEndpoint(name = "GetServiceProcessingAdvisoryStarTransport")
    public StarTransportPortTypes getGetServiceProcessingAdvisoryStarTransport(WebServiceFeature... features) {
        return super.getPort(GetServiceProcessingAdvisoryStarTransport, StarTransportPortTypes.class, features);
    }

}
