/*
 * Creates JAX-WS proxies for FSAService. The WSDL URL is resolved once in the static block, each
 * constructor passes it with SERVICE to Service, and getFSAServicePort returns a proxy for the
 * port named FSAServicePort.
 */
package _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the FSA query. The WSDL, and with it the endpoint address, is taken from this
 * classpath path; another address can be set on the port through
 * {@link javax.xml.ws.BindingProvider#ENDPOINT_ADDRESS_PROPERTY}.
 */
@WebServiceClient(name = "FSAService", targetNamespace = "http://www.ford.com/etis/services/fsa/1.0", wsdlLocation = "/res/service/manufacturer/ford/fsa/FSAService.wsdl")
public class FSAService_Service
    extends Service
{

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://www.ford.com/etis/services/fsa/1.0", "FSAService");
    public final static QName FSAServicePort = new QName("http://www.ford.com/etis/services/fsa/1.0", "FSAServicePort");
    static {
        URL url = FSAService_Service.class.getResource("/res/service/manufacturer/ford/fsa/FSAService.wsdl");
        // If the resource is missing the class still loads; the INFO log entry is the only sign of
        // it, and WSDL_LOCATION stays null.
        if (url == null) {
            Logger.getLogger(FSAService_Service.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "/res/service/manufacturer/ford/fsa/FSAService.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Reads the classpath WSDL resolved above, which is null if that lookup failed.
     */
    public FSAService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * For a WSDL found elsewhere, plus features that configure the ports it creates.
     */
    public FSAService_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    @WebEndpoint(name = "FSAServicePort")
    public FSAService getFSAServicePort() {
        // Service.getPort throws a WebServiceException when the WSDL declares no port of this
        // name.
        return super.getPort(FSAServicePort, FSAService.class);
    }

}
