/*
 * Declares the single SOAP operation of the parts service; a JAX-WS proxy built for this interface
 * sends a PartsGetRequest as the message body and maps the reply body back to a PartsGetResponse.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.part;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Port interface of the Parts web service.
 */
@WebService(targetNamespace = "http://wa.dms.webservice/", name = "PartsSoap")
@XmlSeeAlso({ ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PartsSoap {

	// With bare parameter style, the request and response objects themselves become the body
	// elements, named by the WebParam and WebResult annotations in the given namespace.
	@WebResult(name = "PartsGetResponse", targetNamespace = "http://wa.dms.webservice", partName = "PartsGetResult")
	@WebMethod(operationName = "PartsGet", action = "http://wa.dms.webservice/PartsGet")
	public PartsGetResponse partsGet(
			@WebParam(partName = "request", name = "PartsGetRequest", targetNamespace = "http://wa.dms.webservice") PartsGetRequest request);

}
