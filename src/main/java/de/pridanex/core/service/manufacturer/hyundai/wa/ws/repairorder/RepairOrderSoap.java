/*
 * JAX-WS service endpoint interface for the RepairOrder web service, with a create/change
 * operation and a get operation. Each operation sends one request element and reads one response
 * element. In BARE parameter style, the request object itself is the SOAP body element rather than
 * being wrapped in an operation element.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Port interface of the RepairOrder web service.
 */
@WebService(targetNamespace = "http://wa.dms.webservice/", name = "RepairOrderSoap")
@XmlSeeAlso({ ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface RepairOrderSoap {

	// The element namespace here omits the trailing slash that the service namespace and SOAP
	// action carry. It matches the package schema namespace, so change the two together.
	@WebResult(name = "RepairOrderCreateChangeResponse", targetNamespace = "http://wa.dms.webservice", partName = "RepairOrderCreateChangeResult")
	@WebMethod(operationName = "RepairOrderCreateChange", action = "http://wa.dms.webservice/RepairOrderCreateChange")
	public RepairOrderCreateChangeResponse repairOrderCreateChange(
			@WebParam(partName = "request", name = "RepairOrderCreateChangeRequest", targetNamespace = "http://wa.dms.webservice") RepairOrderCreateChangeRequest request);

	// Same pattern as above: the RepairOrderGetRequest is the body, and RepairOrderGetResponse is
	// read back as the result.
	@WebResult(name = "RepairOrderGetResponse", targetNamespace = "http://wa.dms.webservice", partName = "RepairOrderGetResult")
	@WebMethod(operationName = "RepairOrderGet", action = "http://wa.dms.webservice/RepairOrderGet")
	public RepairOrderGetResponse repairOrderGet(
			@WebParam(partName = "request", name = "RepairOrderGetRequest", targetNamespace = "http://wa.dms.webservice") RepairOrderGetRequest request);

}
