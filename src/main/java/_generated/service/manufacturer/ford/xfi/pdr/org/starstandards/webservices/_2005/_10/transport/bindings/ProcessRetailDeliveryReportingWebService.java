/*
 * JAX-WS client service for retail delivery reporting. A static block looks up the WSDL on the
 * classpath once, when the class loads. The no-argument constructor builds the service from that
 * URL, and the getter returns a proxy for the single transport port.
 */
package _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport.bindings;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ProcessRetailDeliveryReportingWebService", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport/bindings", wsdlLocation = "/res/service/manufacturer/ford/xfi/STAR/5.10.2/WSDL/WS3Templates/ProcessRetailDeliveryReporting.wsdl")
public class ProcessRetailDeliveryReportingWebService
    extends Service
{

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "ProcessRetailDeliveryReportingWebService");
    /**
     * Port name that is looked up in the WSDL when a proxy is requested.
     */
    public final static QName ProcessRetailDeliveryReportingStarTransport = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "ProcessRetailDeliveryReportingStarTransport");
    static {
        // Class.getResource resolves a name that starts with a slash from the classpath root.
        URL url = ProcessRetailDeliveryReportingWebService.class.getResource("/res/service/manufacturer/ford/xfi/STAR/5.10.2/WSDL/WS3Templates/ProcessRetailDeliveryReporting.wsdl");
        if (url == null) {
            url = ProcessRetailDeliveryReportingWebService.class.getClassLoader().getResource("/res/service/manufacturer/ford/xfi/STAR/5.10.2/WSDL/WS3Templates/ProcessRetailDeliveryReporting.wsdl");
        } 
        // A missing WSDL is only logged at INFO level. WSDL_LOCATION stays null and the class
        // still loads, so that null reaches the constructor's super call.
        if (url == null) {
            Logger.getLogger(ProcessRetailDeliveryReportingWebService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "/res/service/manufacturer/ford/xfi/STAR/5.10.2/WSDL/WS3Templates/ProcessRetailDeliveryReporting.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Builds the service from the WSDL found at class load and the SERVICE name.
     */
    public ProcessRetailDeliveryReportingWebService() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.
     * @return
     *     returns StarTransportPortTypes
     */
    @WebEndpoint(name = "ProcessRetailDeliveryReportingStarTransport")
    public StarTransportPortTypes getProcessRetailDeliveryReportingStarTransport(WebServiceFeature... features) {
        // The returned proxy implements StarTransportPortTypes, and any features passed configure
        // that proxy.
        return super.getPort(ProcessRetailDeliveryReportingStarTransport, StarTransportPortTypes.class, features);
    }

}
