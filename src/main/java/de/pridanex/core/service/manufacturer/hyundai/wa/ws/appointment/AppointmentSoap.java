/*
 * JAX-WS port interface of the Appointment SOAP service. It has two operations, create-or-change
 * and get, and each takes one request element and returns one response element.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Port interface of the Appointment web service.
 */
@WebService(targetNamespace = "http://wa.dms.webservice/", name = "AppointmentSoap")
@XmlSeeAlso({ ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface AppointmentSoap {

	// With the bare parameter style, the request object itself is the SOAP body element
	// AppointmentCreateChangeRequest, with no wrapper. The service namespace ends in a slash,
	// while the element namespaces do not.
	@WebResult(name = "AppointmentCreateChangeResponse", targetNamespace = "http://wa.dms.webservice", partName = "AppointmentCreateChangeResult")
	@WebMethod(operationName = "AppointmentCreateChange", action = "http://wa.dms.webservice/AppointmentCreateChange")
	public AppointmentCreateChangeResponse appointmentCreateChange(
			@WebParam(partName = "request", name = "AppointmentCreateChangeRequest", targetNamespace = "http://wa.dms.webservice") AppointmentCreateChangeRequest request);

	// Same pattern for reading: an AppointmentGetRequest goes in and an AppointmentGetResponse
	// comes out, selected by the AppointmentGet SOAP action.
	@WebResult(name = "AppointmentGetResponse", targetNamespace = "http://wa.dms.webservice", partName = "AppointmentGetResult")
	@WebMethod(operationName = "AppointmentGet", action = "http://wa.dms.webservice/AppointmentGet")
	public AppointmentGetResponse appointmentGet(
			@WebParam(partName = "request", name = "AppointmentGetRequest", targetNamespace = "http://wa.dms.webservice") AppointmentGetRequest request);

}
