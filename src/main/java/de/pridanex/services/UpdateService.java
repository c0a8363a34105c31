/*
 * Declares the SOAP operations of an update service, each taking one request element and returning
 * one response element from the dmsserverupdates types package and its namespace. A JAX-WS proxy
 * implementing this interface sends the argument as the whole SOAP body because parameters are
 * bare, then unmarshals the named response element. A service fault surfaces as ServiceException.
 * The interface itself keeps no state and sets no order between the calls.
 */
package de.pridanex.services;

import de.pridanex.services.dmsserverupdates.types.GetExecutionCodeRequest;
import de.pridanex.services.dmsserverupdates.types.GetExecutionCodeResponse;
import de.pridanex.services.dmsserverupdates.types.GetServiceListRequest;
import de.pridanex.services.dmsserverupdates.types.GetServiceListResponse;
import de.pridanex.services.dmsserverupdates.types.GetServiceUpdateInformationRequest;
import de.pridanex.services.dmsserverupdates.types.GetServiceUpdateInformationResponse;
import de.pridanex.services.dmsserverupdates.types.GetUpdateInformationRequest;
import de.pridanex.services.dmsserverupdates.types.GetUpdateInformationResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The ObjectFactory list registers every types package with one JAXB context, so this proxy can
 * marshal elements from any of them.
 */
@WebService(targetNamespace = "http://pridanex.de/services", name = "UpdateService")
@XmlSeeAlso({ de.pridanex.services.customer.types.ObjectFactory.class, de.pridanex.services.license.types.ObjectFactory.class, de.pridanex.services.dmsupdates.types.ObjectFactory.class, de.pridanex.services.dmsserverupdates.types.ObjectFactory.class, de.pridanex.services.types.ObjectFactory.class, de.pridanex.services.sms.types.ObjectFactory.class, de.pridanex.services.status.types.ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface UpdateService {

    // The SOAP action identifies this operation, and the result is read from the
    // GetServiceListResponse element in the dmsserverupdates types namespace.
    @WebMethod(action = "http://pridanex.de/services/updateservice/service/getServiceList")
    @WebResult(name = "GetServiceListResponse", targetNamespace = "http://pridanex.de/services/dmsserverupdates/types/", partName = "GetServiceListResponse")
    public GetServiceListResponse getServiceList(
        @WebParam(partName = "GetServiceListRequest", name = "GetServiceListRequest", targetNamespace = "http://pridanex.de/services/dmsserverupdates/types/")
        GetServiceListRequest getServiceListRequest
    ) throws ServiceException;

    // Changing the action, element name or namespace here breaks the match with the messages the
    // endpoint expects.
    @WebMethod(action = "http://pridanex.de/services/updateservice/service/getUpdateInformation")
    @WebResult(name = "GetUpdateInformationResponse", targetNamespace = "http://pridanex.de/services/dmsserverupdates/types/", partName = "GetUpdateInformationResponse")
    public GetUpdateInformationResponse getUpdateInformation(
        @WebParam(partName = "GetUpdateInformationRequest", name = "GetUpdateInformationRequest", targetNamespace = "http://pridanex.de/services/dmsserverupdates/types/")
        GetUpdateInformationRequest getUpdateInformationRequest
    ) throws ServiceException;

    // Same shape as the other operations: one bare request element goes in, one response element
    // comes out, and a fault is thrown as ServiceException.
    @WebMethod(action = "http://pridanex.de/services/updateservice/service/getServiceUpdateInformation")
    @WebResult(name = "GetServiceUpdateInformationResponse", targetNamespace = "http://pridanex.de/services/dmsserverupdates/types/", partName = "GetServiceUpdateInformationResponse")
    public GetServiceUpdateInformationResponse getServiceUpdateInformation(
        @WebParam(partName = "GetServiceUpdateInformationRequest", name = "GetServiceUpdateInformationRequest", targetNamespace = "http://pridanex.de/services/dmsserverupdates/types/")
        GetServiceUpdateInformationRequest getServiceUpdateInformationRequest
    ) throws ServiceException;

    // The returned object holds whatever the response element contained, because this interface
    // adds no checking of its content.
    @WebMethod(action = "http://pridanex.de/services/updateservice/service/getExecutionCode")
    @WebResult(name = "GetExecutionCodeResponse", targetNamespace = "http://pridanex.de/services/dmsserverupdates/types/", partName = "GetExecutionCodeResponse")
    public GetExecutionCodeResponse getExecutionCode(
        @WebParam(partName = "GetExecutionCodeRequest", name = "GetExecutionCodeRequest", targetNamespace = "http://pridanex.de/services/dmsserverupdates/types/")
        GetExecutionCodeRequest getExecutionCodeRequest
    ) throws ServiceException;
}
