/*
 * Declares the client-side SOAP port for the employee lookup: its one operation sends an
 * EmployeeGetRequest as the bare message body and returns an EmployeeGetResponse. Proxies for it
 * come from Employee_Service.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The port namespace ends with a slash, while the request and response elements use the namespace
 * without it.
 */
@WebService(name = "EmployeeSoap", targetNamespace = "http://wa.dms.webservice/")
@XmlSeeAlso({
    // Lets the XML binding find the element declarations for the request and response wrappers.
    ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface EmployeeSoap {


    /**
     * 
     * @param request
     * @return
     *     returns de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee.EmployeeGetResponse
     */
    @WebMethod(operationName = "EmployeeGet", action = "http://wa.dms.webservice/EmployeeGet")
    @WebResult(name = "EmployeeGetResponse", targetNamespace = "http://wa.dms.webservice", partName = "EmployeeGetResult")
    public EmployeeGetResponse employeeGet(
        @WebParam(name = "EmployeeGetRequest", targetNamespace = "http://wa.dms.webservice", partName = "request")
        EmployeeGetRequest request);

}
