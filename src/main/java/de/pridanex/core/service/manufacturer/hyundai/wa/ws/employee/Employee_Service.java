/*
 * Builds JAX-WS client proxies for the employee service. A static block resolves the default WSDL
 * location once, when the class is initialised. The constructors either use that default or take a
 * location, service name and features from the caller. The getters then ask the base Service for a
 * proxy of the EmployeeSoap interface on one of two named ports.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "Employee", targetNamespace = "http://wa.dms.webservice/", wsdlLocation = "/services/manufacturer/hyundai/wa/webservice/employee.wsdl")
public class Employee_Service
    extends Service
{

    /**
     * Null when neither classpath lookup below finds the WSDL, and the no-location constructors
     * pass that null on to Service.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://wa.dms.webservice/", "Employee");
    /**
     * Both port names give a proxy of the same EmployeeSoap interface; they differ only in which
     * WSDL port is used.
     */
    public final static QName EmployeeSoap12 = new QName("http://wa.dms.webservice/", "EmployeeSoap12");
    public final static QName EmployeeSoap = new QName("http://wa.dms.webservice/", "EmployeeSoap");
    static {
        // Tried first relative to this class; the leading slash makes it resolve from the
        // classpath root.
        URL url = Employee_Service.class.getResource("/services/manufacturer/hyundai/wa/webservice/employee.wsdl");
        if (url == null) {
            // Second attempt, through the class loader that loaded this class.
            url = Employee_Service.class.getClassLoader().getResource("/services/manufacturer/hyundai/wa/webservice/employee.wsdl");
        }
        // A missing WSDL is only logged, so class initialisation still completes, with a null
        // location.
        if (url == null) {
            Logger.getLogger(Employee_Service.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "/services/manufacturer/hyundai/wa/webservice/employee.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public Employee_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public Employee_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Relies on the location resolved in the static block.
     */
    public Employee_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    public Employee_Service(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public Employee_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public Employee_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns EmployeeSoap
     */
    @WebEndpoint(name = "EmployeeSoap12")
    public EmployeeSoap getEmployeeSoap12() {
        // The base Service creates a dynamic proxy implementing EmployeeSoap for the
        // EmployeeSoap12 port.
        return super.getPort(EmployeeSoap12, EmployeeSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns EmployeeSoap
     */
    @WebEndpoint(name = "EmployeeSoap12")
    public EmployeeSoap getEmployeeSoap12(WebServiceFeature... features) {
        return super.getPort(EmployeeSoap12, EmployeeSoap.class, features);
    }

    /**
     * 
     * @return
     *     returns EmployeeSoap
     */
    @WebEndpoint(name = "EmployeeSoap")
    public EmployeeSoap getEmployeeSoap() {
        // Here the first argument is the QName field and the second the interface, which share the
        // name EmployeeSoap; Java tells them apart by the .class suffix.
        return super.getPort(EmployeeSoap, EmployeeSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns EmployeeSoap
     */
    @WebEndpoint(name = "EmployeeSoap")
    public EmployeeSoap getEmployeeSoap(WebServiceFeature... features) {
        return super.getPort(EmployeeSoap, EmployeeSoap.class, features);
    }

}
