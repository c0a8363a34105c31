/*
 * Builds the client entry point for the GetVehicleInitiativePaymentInvoice port. When the class
 * loads, a static block resolves the bundled WSDL once and stores it for the constructors that
 * take no URL. The other constructors accept a WSDL location from the caller, optionally with a
 * different service name and features. Both getters ask the Service base class for a proxy that
 * implements this package's StarTransportPortTypes, and calls then go through that proxy.
 */
package _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.bindings;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the GetVehicleInitiativePaymentInvoice service. The WSDL is taken from this classpath path; the endpoint
 * address is the one of the WSDL unless the caller sets BindingProvider.ENDPOINT_ADDRESS_PROPERTY.
 */
@WebServiceClient(name = "GetVehicleInitiativePaymentInvoiceWebService", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport/bindings", wsdlLocation = "/res/service/manufacturer/ford/fordstar/vmi/STAR/Rev5.2.4/WSDL/Templates/GetVehicleInitiativePaymentInvoice.wsdl")
public class GetVehicleInitiativePaymentInvoiceWebService
    extends Service
{

    /**
     * Written only in the static block below. It is null if neither lookup finds the WSDL, and in
     * that case the constructors without a URL pass null on to Service.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "GetVehicleInitiativePaymentInvoiceWebService");
    /**
     * Port name that both getters hand to getPort, so it has to name a port in the WSDL in use.
     */
    public final static QName GetVehicleInitiativePaymentInvoiceStarTransport = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "GetVehicleInitiativePaymentInvoiceStarTransport");
    static {
        // Class.getResource reads a path with a leading slash from the classpath root, not
        // relative to this package.
        URL url = GetVehicleInitiativePaymentInvoiceWebService.class.getResource("/res/service/manufacturer/ford/fordstar/vmi/STAR/Rev5.2.4/WSDL/Templates/GetVehicleInitiativePaymentInvoice.wsdl");
        if (url == null) {
            // Runs only when the first lookup returned null, and tries the same string again
            // through the class loader.
            url = GetVehicleInitiativePaymentInvoiceWebService.class.getClassLoader().getResource("/res/service/manufacturer/ford/fordstar/vmi/STAR/Rev5.2.4/WSDL/Templates/GetVehicleInitiativePaymentInvoice.wsdl");
        } 
        if (url == null) {
            // A missing WSDL is logged at INFO level instead of throwing, so the class still
            // loads, with a null location.
            Logger.getLogger(GetVehicleInitiativePaymentInvoiceWebService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "/res/service/manufacturer/ford/fordstar/vmi/STAR/Rev5.2.4/WSDL/Templates/GetVehicleInitiativePaymentInvoice.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public GetVehicleInitiativePaymentInvoiceWebService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public GetVehicleInitiativePaymentInvoiceWebService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public GetVehicleInitiativePaymentInvoiceWebService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public GetVehicleInitiativePaymentInvoiceWebService(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public GetVehicleInitiativePaymentInvoiceWebService(URL wsdlLocation, WebServiceFeature... features) {
        // Keeps the fixed SERVICE name while taking the WSDL location and features from the
        // caller.
        super(wsdlLocation, SERVICE, features);
    }

    public GetVehicleInitiativePaymentInvoiceWebService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns StarTransportPortTypes
     */
    @WebEndpoint(name = "GetVehicleInitiativePaymentInvoiceStarTransport")
    public StarTransportPortTypes getGetVehicleInitiativePaymentInvoiceStarTransport() {
        // Returns a proxy typed as StarTransportPortTypes and bound to the port named above; each
        // method call on it becomes a SOAP request to that port.
        return super.getPort(GetVehicleInitiativePaymentInvoiceStarTransport, StarTransportPortTypes.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.
     * @return
     *     returns StarTransportPortTypes
     */
    @WebEndpoint(name = "GetVehicleInitiativePaymentInvoiceStarTransport")
    public StarTransportPortTypes getGetVehicleInitiativePaymentInvoiceStarTransport(WebServiceFeature... features) {
        // Same as above, but the given features are applied to the proxy.
        return super.getPort(GetVehicleInitiativePaymentInvoiceStarTransport, StarTransportPortTypes.class, features);
    }

}
