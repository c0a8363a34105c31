/*
 * Declares the service's two SOAP operations as a Java interface that JAX-WS turns into a client
 * proxy. With the BARE parameter style, each method takes the whole request object as the body
 * element and returns the whole response object. No operation wrapper element is added around
 * them.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The interface namespace ends with a slash, but the request and response elements below use the
 * namespace without it. The QNames in ObjectFactory follow the form without the slash.
 */
@WebService(targetNamespace = "http://wa.dms.webservice/", name = "CustomerVehicleSoap")
@XmlSeeAlso({ ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface CustomerVehicleSoap {

	@WebResult(name = "CustomerVehicleCreateChangeResponse", targetNamespace = "http://wa.dms.webservice", partName = "CustomerVehicleCreateChangeResult")
	@WebMethod(operationName = "CustomerVehicleCreateChange", action = "http://wa.dms.webservice/CustomerVehicleCreateChange")
	public CustomerVehicleCreateChangeResponse customerVehicleCreateChange(
			@WebParam(partName = "request", name = "CustomerVehicleCreateChangeRequest", targetNamespace = "http://wa.dms.webservice") CustomerVehicleCreateChangeRequest request);

	// The partName values name the WSDL message parts, while the name and namespace values fix the
	// body elements that are actually sent and read.
	@WebResult(name = "CustomerVehicleGetResponse", targetNamespace = "http://wa.dms.webservice", partName = "CustomerVehicleGetResult")
	@WebMethod(operationName = "CustomerVehicleGet", action = "http://wa.dms.webservice/CustomerVehicleGet")
	public CustomerVehicleGetResponse customerVehicleGet(
			@WebParam(partName = "request", name = "CustomerVehicleGetRequest", targetNamespace = "http://wa.dms.webservice") CustomerVehicleGetRequest request);

}
