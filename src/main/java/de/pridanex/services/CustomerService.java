/*
 * Defines the customer SOAP web service as a JAX-WS endpoint interface, and Customer.getPort hands
 * out proxies implementing it for each of its named endpoints. Each operation takes exactly one
 * request object from the customer types package and sends it as the message body, with the
 * element name and namespace fixed by @WebParam. Only login and getExecutionScript return a
 * response object, and the other four operations are void. login, startUploadData,
 * getExecutionScript and uploadData declare the checked ServiceException, while logout and
 * uploadScriptExecutionReport declare none, so callers of those two can see only unchecked
 * failures.
 */
package de.pridanex.services;

import de.pridanex.services.customer.types.GetExecutionScriptRequest;
import de.pridanex.services.customer.types.GetExecutionScriptResponse;
import de.pridanex.services.customer.types.LoginRequest;
import de.pridanex.services.customer.types.LoginResponse;
import de.pridanex.services.customer.types.LogoutRequest;
import de.pridanex.services.customer.types.ObjectFactory;
import de.pridanex.services.customer.types.StartUploadDataRequest;
import de.pridanex.services.customer.types.UploadDataRequest;
import de.pridanex.services.customer.types.UploadScriptExecutionReportRequest;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The target namespace is the same one the Customer service class uses for its service and port
 * names, so the runtime can match this interface to those WSDL definitions. The BARE parameter
 * style places the single request parameter directly as the SOAP body element instead of wrapping
 * it in an operation element, so each operation can carry only one body parameter, as every method
 * here does.
 */
@WebService(targetNamespace = "http://pridanex.de/services", name = "CustomerService")
@XmlSeeAlso({
    // Lists the ObjectFactory of the customer types and those of six further type packages, so the
    // JAXB context built for this interface also knows those packages' classes, not only the ones
    // named in the method signatures.
    ObjectFactory.class,
    de.pridanex.services.license.types.ObjectFactory.class,
    de.pridanex.services.dmsupdates.types.ObjectFactory.class,
    de.pridanex.services.dmsserverupdates.types.ObjectFactory.class,
    de.pridanex.services.types.ObjectFactory.class,
    de.pridanex.services.sms.types.ObjectFactory.class,
    de.pridanex.services.status.types.ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface CustomerService {


    /**
     * 
     * @param p_loginRequest
     * @return
     *     returns de.pridanex.services.customer.types.LoginResponse
     * @throws ServiceException
     */
    @WebMethod(action = "http://pridanex.de/services/customerservice/service/login")
    @WebResult(name = "LoginResponse", targetNamespace = "http://pridanex.de/services/customer/types/", partName = "LoginResponse")
    public LoginResponse login(
        @WebParam(partName = "LoginRequest", name = "LoginRequest", targetNamespace = "http://pridanex.de/services/customer/types/")
        LoginRequest p_loginRequest)
        throws ServiceException
    ;

    /**
     * 
     * @param p_monolithicUploadDataRequest
     * @throws ServiceException
     */
    @WebMethod(action = "http://pridanex.de/services/customerservice/service/startUploadData")
    public void startUploadData(
        @WebParam(partName = "StartUploadDataRequest", name = "StartUploadDataRequest", targetNamespace = "http://pridanex.de/services/customer/types/")
        StartUploadDataRequest p_monolithicUploadDataRequest)
        throws ServiceException
    ;

    /**
     * 
     * @param p_logoutRequest
     */
    @WebMethod(action = "http://pridanex.de/services/customerservice/service/logout")
    public void logout(
        @WebParam(partName = "LogoutRequest", name = "LogoutRequest", targetNamespace = "http://pridanex.de/services/customer/types/")
        LogoutRequest p_logoutRequest);

    /**
     * 
     * @param p_getExecutionScriptRequest
     * @return
     *     returns de.pridanex.services.customer.types.GetExecutionScriptResponse
     * @throws ServiceException
     */
    @WebMethod(action = "http://pridanex.de/services/customerservice/service/getExecutionScript")
    @WebResult(name = "GetExecutionScriptResponse", targetNamespace = "http://pridanex.de/services/customer/types/", partName = "GetExecutionScriptResponse")
    public GetExecutionScriptResponse getExecutionScript(
        @WebParam(partName = "GetExecutionScriptRequest", name = "GetExecutionScriptRequest", targetNamespace = "http://pridanex.de/services/customer/types/")
        GetExecutionScriptRequest p_getExecutionScriptRequest)
        throws ServiceException
    ;

    /**
     * 
     * @param p_uploadScriptExecutionReportRequest
     */
    @WebMethod(action = "http://pridanex.de/services/customerservice/service/uploadScriptExecutionReport")
    public void uploadScriptExecutionReport(
        @WebParam(partName = "UploadScriptExecutionReportRequest", name = "UploadScriptExecutionReportRequest", targetNamespace = "http://pridanex.de/services/customer/types/")
        UploadScriptExecutionReportRequest p_uploadScriptExecutionReportRequest);

    /**
     * 
     * @param p_uploadDataRequest
     * @throws ServiceException
     */
    @WebMethod(action = "http://pridanex.de/services/customerservice/service/uploadData")
    public void uploadData(
        @WebParam(partName = "UploadDataRequest", name = "UploadDataRequest", targetNamespace = "http://pridanex.de/services/customer/types/")
        UploadDataRequest p_uploadDataRequest)
        throws ServiceException
    ;

}
