/*
 * JAX-WS client service for parts invoices. A static block looks up the WSDL on the classpath
 * once, when the class loads. The no-argument constructor builds the service from that URL, and
 * the getter returns a proxy for the single transport port.
 */
package _generated.service.manufacturer.ford.xfi.ppi.org.starstandards.webservices._2005._10.transport.bindings;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ProcessPartsInvoiceWebService", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport/bindings", wsdlLocation = "/res/service/manufacturer/ford/xfi/STAR/5.10.2/WSDL/WS3Templates/ProcessPartsInvoice.wsdl")
public class ProcessPartsInvoiceWebService
    extends Service
{

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "ProcessPartsInvoiceWebService");
    /**
     * Port name that is looked up in the WSDL when a proxy is requested.
     */
    public final static QName ProcessPartsInvoiceStarTransport = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "ProcessPartsInvoiceStarTransport");
    static {
        // Class.getResource resolves a name that starts with a slash from the classpath root.
        URL url = ProcessPartsInvoiceWebService.class.getResource("/res/service/manufacturer/ford/xfi/STAR/5.10.2/WSDL/WS3Templates/ProcessPartsInvoice.wsdl");
        if (url == null) {
            url = ProcessPartsInvoiceWebService.class.getClassLoader().getResource("/res/service/manufacturer/ford/xfi/STAR/5.10.2/WSDL/WS3Templates/ProcessPartsInvoice.wsdl");
        } 
        // A missing WSDL is only logged at INFO level. WSDL_LOCATION stays null and the class
        // still loads, so the constructor passes that null to Service.
        if (url == null) {
            Logger.getLogger(ProcessPartsInvoiceWebService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "/res/service/manufacturer/ford/xfi/STAR/5.10.2/WSDL/WS3Templates/ProcessPartsInvoice.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public ProcessPartsInvoiceWebService() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.
     * @return
     *     returns StarTransportPortTypes
     */
    @WebEndpoint(name = "ProcessPartsInvoiceStarTransport")
    public StarTransportPortTypes getProcessPartsInvoiceStarTransport(WebServiceFeature... features) {
        // Returns a proxy that implements StarTransportPortTypes, configured with any features
        // passed.
        return super.getPort(ProcessPartsInvoiceStarTransport, StarTransportPortTypes.class, features);
    }

}
