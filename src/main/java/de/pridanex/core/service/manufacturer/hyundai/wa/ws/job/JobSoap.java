/*
 * Declares the SOAP port for job operations. One call sends a request to create or change a job,
 * and the other queries jobs. Each call takes a single request object and returns a single
 * response object.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * With the bare parameter style, each request or response object is the entire message body and is
 * not wrapped in an operation element.
 */
@WebService(targetNamespace = "http://wa.dms.webservice/", name = "JobSoap")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface JobSoap {

    @WebResult(name = "JobCreateChangeResponse", targetNamespace = "http://wa.dms.webservice", partName = "JobCreateChangeResult")
    @WebMethod(operationName = "JobCreateChange", action = "http://wa.dms.webservice/JobCreateChange")
    public JobCreateChangeResponse jobCreateChange(
        @WebParam(partName = "request", name = "JobCreateChangeRequest", targetNamespace = "http://wa.dms.webservice")
        JobCreateChangeRequest request
    );

    @WebResult(name = "JobGetResponse", targetNamespace = "http://wa.dms.webservice", partName = "JobGetResult")
    @WebMethod(operationName = "JobGet", action = "http://wa.dms.webservice/JobGet")
    public JobGetResponse jobGet(
        @WebParam(partName = "request", name = "JobGetRequest", targetNamespace = "http://wa.dms.webservice")
        JobGetRequest request
    );
}
