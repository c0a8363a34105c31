/*
 * Builds JAX-WS client proxies for the customer and vehicle SOAP service. A static initializer
 * looks up the bundled WSDL on the classpath once. Each constructor hands Service either that
 * location or a caller's URL, together with a service QName. The port getters then return
 * CustomerVehicleSoap proxies for either the SOAP 1.1 or the SOAP 1.2 port, both typed by the same
 * interface.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "CustomerVehicle", wsdlLocation = "/services/manufacturer/hyundai/wa/webservice/customervehicle.wsdl", targetNamespace = "http://wa.dms.webservice/")
public class CustomerVehicle extends Service {

	/**
	 * Stays null when neither resource lookup finds the WSDL. The no-argument constructor and the
	 * feature-only constructor pass it on unchanged.
	 */
	public final static URL WSDL_LOCATION;

	public final static QName SERVICE = new QName("http://wa.dms.webservice/", "CustomerVehicle");
	/**
	 * Service.getPort looks these port names up in the WSDL's service definition. Both names are
	 * bound to the one CustomerVehicleSoap interface.
	 */
	public final static QName CustomerVehicleSoap = new QName("http://wa.dms.webservice/", "CustomerVehicleSoap");
	public final static QName CustomerVehicleSoap12 = new QName("http://wa.dms.webservice/", "CustomerVehicleSoap12");

	static {
		// Class.getResource reads the leading slash as a path from the classpath root. The class
		// loader lookup below runs only when this returns null.
		URL url = CustomerVehicle.class
				.getResource("/services/manufacturer/hyundai/wa/webservice/customervehicle.wsdl");
		if (url == null) {
			url = CustomerVehicle.class.getClassLoader()
					.getResource("/services/manufacturer/hyundai/wa/webservice/customervehicle.wsdl");
		}
		// A missing WSDL is only logged at INFO level, so class loading still succeeds with
		// WSDL_LOCATION set to null.
		if (url == null) {
			Logger.getLogger(CustomerVehicle.class.getName()).log(Level.INFO,
					"Can not initialize the default wsdl from {0}",
					"/services/manufacturer/hyundai/wa/webservice/customervehicle.wsdl");
		}
		WSDL_LOCATION = url;

	}

	/**
	 * Takes a caller-supplied WSDL URL but always uses the fixed SERVICE name.
	 */
	public CustomerVehicle(URL wsdlLocation) {
		super(wsdlLocation, SERVICE);
	}

	public CustomerVehicle(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public CustomerVehicle() {
		super(WSDL_LOCATION, SERVICE);
	}

	public CustomerVehicle(WebServiceFeature... features) {
		super(WSDL_LOCATION, SERVICE, features);
	}

	public CustomerVehicle(URL wsdlLocation, WebServiceFeature... features) {
		super(wsdlLocation, SERVICE, features);
	}

	public CustomerVehicle(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
		super(wsdlLocation, serviceName, features);
	}

	/**
	 * 
	 * @return returns CustomerVehicleSoap
	 */
	@WebEndpoint(name = "CustomerVehicleSoap")
	public CustomerVehicleSoap getCustomerVehicleSoap() {
		// Binds the interface to the CustomerVehicleSoap port name given by the constant above.
		return super.getPort(CustomerVehicleSoap, CustomerVehicleSoap.class);
	}

	/**
	 * 
	 * @param features A list of {@link javax.xml.ws.WebServiceFeature} to
	 *                 configure on the proxy. Supported features not in the
	 *                 <code>features</code> parameter will have their default
	 *                 values.
	 * @return returns CustomerVehicleSoap
	 */
	@WebEndpoint(name = "CustomerVehicleSoap")
	public CustomerVehicleSoap getCustomerVehicleSoap(WebServiceFeature... features) {
		return super.getPort(CustomerVehicleSoap, CustomerVehicleSoap.class, features);
	}

	/**
	 * 
	 * @return returns CustomerVehicleSoap
	 */
	@WebEndpoint(name = "CustomerVehicleSoap12")
	public CustomerVehicleSoap getCustomerVehicleSoap12() {
		// Returns the same interface type as the SOAP 1.1 getter; only the port QName differs. The
		// protocol binding therefore comes from that port's definition in the WSDL.
		return super.getPort(CustomerVehicleSoap12, CustomerVehicleSoap.class);
	}

	/**
	 * 
	 * @param features A list of {@link javax.xml.ws.WebServiceFeature} to
	 *                 configure on the proxy. Supported features not in the
	 *                 <code>features</code> parameter will have their default
	 *                 values.
	 * @return returns CustomerVehicleSoap
	 */
	@WebEndpoint(name = "CustomerVehicleSoap12")
	public CustomerVehicleSoap getCustomerVehicleSoap12(WebServiceFeature... features) {
		// The features apply only to this proxy. Any supported feature not passed in keeps its
		// default, as the Javadoc above says.
		return super.getPort(CustomerVehicleSoap12, CustomerVehicleSoap.class, features);
	}
}
