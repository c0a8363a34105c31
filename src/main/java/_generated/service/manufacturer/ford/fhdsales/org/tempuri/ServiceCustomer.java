/*
 * Builds JAX-WS proxies for IServiceCustomer. The static block resolves the WSDL once when the
 * class loads, the constructors hand it with SERVICE to Service, and
 * getCustomBindingIServiceCustomer asks Service for the port named by
 * CustomBindingIServiceCustomer.
 */
package _generated.service.manufacturer.ford.fhdsales.org.tempuri;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the FHD sales customer service. The WSDL, and with it the endpoint address, is taken
 * from this classpath path; another address can be set on the port through
 * {@link javax.xml.ws.BindingProvider#ENDPOINT_ADDRESS_PROPERTY}.
 */
@WebServiceClient(name = "ServiceCustomer", targetNamespace = "http://tempuri.org/", wsdlLocation = "/res/service/manufacturer/ford/fhdsales/ServiceCustomer.wsdl")
public class ServiceCustomer
    extends Service
{

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://tempuri.org/", "ServiceCustomer");
    public final static QName CustomBindingIServiceCustomer = new QName("http://tempuri.org/", "CustomBinding_IServiceCustomer");
    static {
        URL url = ServiceCustomer.class.getResource("/res/service/manufacturer/ford/fhdsales/ServiceCustomer.wsdl");
        // A missing resource is only logged at INFO and does not stop the class from loading;
        // WSDL_LOCATION is then null.
        if (url == null) {
            Logger.getLogger(ServiceCustomer.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "/res/service/manufacturer/ford/fhdsales/ServiceCustomer.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Uses the classpath WSDL, and passes null on if the lookup above failed.
     */
    public ServiceCustomer() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * Lets a caller supply another copy of the WSDL and features, such as addressing, for the
     * ports it creates.
     */
    public ServiceCustomer(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    @WebEndpoint(name = "CustomBinding_IServiceCustomer")
    public IServiceCustomer getCustomBindingIServiceCustomer() {
        // The QName has to match a port of the WSDL's ServiceCustomer service, or Service.getPort
        // throws a WebServiceException.
        return super.getPort(CustomBindingIServiceCustomer, IServiceCustomer.class);
    }

}
