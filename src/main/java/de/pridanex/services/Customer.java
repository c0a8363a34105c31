package de.pridanex.services;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * JAX-WS client for the Customer service. Each endpoint getter returns a CustomerService proxy for
 * one named port of the same WSDL.
 */
@WebServiceClient(name = "Customer", targetNamespace = "http://pridanex.de/services", wsdlLocation = "/res/wsdl/DMSServices.wsdl")
public class Customer extends Service {

    /**
     * Set once in the static block and null if the WSDL resource was not found. The constructors
     * without a URL pass it on unchanged.
     */
    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://pridanex.de/services", "Customer");
    /**
     * These local names must match port names in the WSDL's Customer service for getPort to
     * resolve them. All ports share the service namespace.
     */
    public final static QName LocalTestCustomer = new QName("http://pridanex.de/services", "LocalTestCustomer");
    public final static QName LiveFallbackCustomer = new QName("http://pridanex.de/services", "LiveFallbackCustomer");
    public final static QName LiveCustomer = new QName("http://pridanex.de/services", "LiveCustomer");
    public final static QName LocalSSLTestCustomer = new QName("http://pridanex.de/services", "LocalSSLTestCustomer");
    static {
        // Looked up relative to this class first, then through its class loader. If both return
        // null, only an INFO entry is logged and class loading continues.
        URL url = Customer.class.getResource("/res/wsdl/DMSServices.wsdl");
        if (url == null) {
            url = Customer.class.getClassLoader().getResource("/res/wsdl/DMSServices.wsdl");
        }
        if (url == null) {
            java.util.logging.Logger.getLogger(Customer.class.getName()).log(java.util.logging.Level.INFO, "Can not initialize the default wsdl from {0}", "/res/wsdl/DMSServices.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public Customer(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * Passing another service QName changes only the service. The getters still ask for the port
     * QNames defined above.
     */
    public Customer(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Customer() {
        super(WSDL_LOCATION, SERVICE);
    }

    public Customer(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public Customer(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public Customer(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns CustomerService
     */
    @WebEndpoint(name = "LocalTestCustomer")
    public CustomerService getLocalTestCustomer() {
        return super.getPort(LocalTestCustomer, CustomerService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns CustomerService
     */
    @WebEndpoint(name = "LocalTestCustomer")
    public CustomerService getLocalTestCustomer(WebServiceFeature... features) {
        return super.getPort(LocalTestCustomer, CustomerService.class, features);
    }

    /**
     * 
     * @return
     *     returns CustomerService
     */
    @WebEndpoint(name = "LiveFallbackCustomer")
    public CustomerService getLiveFallbackCustomer() {
        return super.getPort(LiveFallbackCustomer, CustomerService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns CustomerService
     */
    @WebEndpoint(name = "LiveFallbackCustomer")
    public CustomerService getLiveFallbackCustomer(WebServiceFeature... features) {
        return super.getPort(LiveFallbackCustomer, CustomerService.class, features);
    }

    /**
     * 
     * @return
     *     returns CustomerService
     */
    @WebEndpoint(name = "LiveCustomer")
    public CustomerService getLiveCustomer() {
        return super.getPort(LiveCustomer, CustomerService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns CustomerService
     */
    @WebEndpoint(name = "LiveCustomer")
    public CustomerService getLiveCustomer(WebServiceFeature... features) {
        return super.getPort(LiveCustomer, CustomerService.class, features);
    }

    /**
     * 
     * @return
     *     returns CustomerService
     */
    @WebEndpoint(name = "LocalSSLTestCustomer")
    public CustomerService getLocalSSLTestCustomer() {
        return super.getPort(LocalSSLTestCustomer, CustomerService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns CustomerService
     */
    @WebEndpoint(name = "LocalSSLTestCustomer")
    public CustomerService getLocalSSLTestCustomer(WebServiceFeature... features) {
        return super.getPort(LocalSSLTestCustomer, CustomerService.class, features);
    }

}
