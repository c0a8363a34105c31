/*
 * Client-side JAX-WS service that locates its WSDL on the classpath once, when the class loads,
 * and hands out proxies for the single transport port. The static block resolves WSDL_LOCATION
 * before any constructor runs, and each proxy request uses the SERVICE and port names defined
 * here.
 */
package _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.bindings;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ProcessCustomerInformationWebService", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport/bindings", wsdlLocation = "/res/service/manufacturer/ford/xfi/STAR/5.10.2/WSDL/WS3Templates/ProcessCustomerInformation.wsdl")
public class ProcessCustomerInformationWebService
    extends Service
{

    /**
     * Resolved once in the static block; null if neither lookup finds the file.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "ProcessCustomerInformationWebService");
    public final static QName ProcessCustomerInformationStarTransport = new QName("http://www.starstandards.org/webservices/2005/10/transport/bindings", "ProcessCustomerInformationStarTransport");
    static {
        // The leading slash makes Class.getResource resolve from the classpath root, not from this
        // package.
        URL url = ProcessCustomerInformationWebService.class.getResource("/res/service/manufacturer/ford/xfi/STAR/5.10.2/WSDL/WS3Templates/ProcessCustomerInformation.wsdl");
        if (url == null) {
            // Fallback lookup through the class loader, tried only when the first lookup returns
            // null.
            url = ProcessCustomerInformationWebService.class.getClassLoader().getResource("/res/service/manufacturer/ford/xfi/STAR/5.10.2/WSDL/WS3Templates/ProcessCustomerInformation.wsdl");
        } 
        // A missing file is only logged at INFO, with no exception; WSDL_LOCATION is then null and
        // is passed unchanged to the Service constructor.
        if (url == null) {
            Logger.getLogger(ProcessCustomerInformationWebService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "/res/service/manufacturer/ford/xfi/STAR/5.10.2/WSDL/WS3Templates/ProcessCustomerInformation.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Uses the classpath WSDL and the fixed service name, which must match a service declared in
     * that WSDL.
     */
    public ProcessCustomerInformationWebService() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.
     * @return
     *     returns StarTransportPortTypes
     */
    @WebEndpoint(name = "ProcessCustomerInformationStarTransport")
    public StarTransportPortTypes getProcessCustomerInformationStarTransport(WebServiceFeature... features) {
        // Builds a proxy for the named port that implements StarTransportPortTypes, with any given
        // features such as addressing applied to that proxy only.
        return super.getPort(ProcessCustomerInformationStarTransport, StarTransportPortTypes.class, features);
    }

}
