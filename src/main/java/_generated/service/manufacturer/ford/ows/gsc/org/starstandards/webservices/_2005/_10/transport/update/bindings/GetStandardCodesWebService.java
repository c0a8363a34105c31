/*
 * Builds JAX-WS clients for the GetStandardCodes service. A static block resolves the bundled WSDL
 * once, when the class loads. The constructors pass a WSDL URL and a service QName to
 * javax.xml.ws.Service. The port getters then return a proxy typed as StarTransportPortTypes,
 * through which processMessage is called. The constructors that take no URL depend on that shared
 * lookup having succeeded.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.bindings;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the GetStandardCodes service. The WSDL is taken from this classpath path; the endpoint
 * address is the one of the WSDL unless the caller sets BindingProvider.ENDPOINT_ADDRESS_PROPERTY.
 */
@WebServiceClient(name = "GetStandardCodesWebService", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport/bindings", wsdlLocation = "/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/GetStandardCodes.wsdl")
public class GetStandardCodesWebService
    extends Service
{

    /**
     * Null when neither lookup in the static block finds the WSDL; the constructors that take no
     * URL then pass that null on to Service.
     */
    public final static URL WSDL_LOCATION;
    /**
     * Service name looked up in the WSDL by the constructors that are not given one.
     */
    public final static QName SERVICE = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "GetStandardCodesWebService");
    /**
     * Port name passed to getPort; it selects which port of the WSDL service the proxy is bound
     * to.
     */
    public final static QName GetStandardCodesStarTransport = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "GetStandardCodesStarTransport");
    static {
        // Class.getResource treats the leading slash as a path from the classpath root.
        URL url = GetStandardCodesWebService.class.getResource("/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/GetStandardCodes.wsdl");
        if (url == null) {
            // Second lookup through the class loader, tried only when the first one returned null.
            url = GetStandardCodesWebService.class.getClassLoader().getResource("/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/GetStandardCodes.wsdl");
        } 
        if (url == null) {
            // Only logged, not thrown, so the class still loads with a null location.
            Logger.getLogger(GetStandardCodesWebService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/GetStandardCodes.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public GetStandardCodesWebService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public GetStandardCodesWebService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public GetStandardCodesWebService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public GetStandardCodesWebService(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public GetStandardCodesWebService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public GetStandardCodesWebService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns StarTransportPortTypes
     */
    @WebEndpoint(name = "GetStandardCodesStarTransport")
    public StarTransportPortTypes getGetStandardCodesStarTransport() {
        return super.getPort(GetStandardCodesStarTransport, StarTransportPortTypes.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.
     * @return
     *     returns StarTransportPortTypes
     */
    @WebEndpoint(name = "GetStandardCodesStarTransport")
    public StarTransportPortTypes getGetStandardCodesStarTransport(WebServiceFeature... features) {
        return super.getPort(GetStandardCodesStarTransport, StarTransportPortTypes.class, features);
    }

}
