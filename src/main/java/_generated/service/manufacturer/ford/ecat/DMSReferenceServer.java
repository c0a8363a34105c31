/*
 * Declares the SOAP operations the server exposes, each binding one request class to one response
 * class through JAXB. The SOAP action is empty, so the runtime tells operations apart by the
 * qualified name of the body's root element. The element names and namespace here must therefore
 * match the classes' XmlRootElement names and the package namespace. Implementations receive a
 * fully unmarshalled request and return a response whose fields they have set.
 */
package _generated.service.manufacturer.ford.ecat;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Endpoint interface of the DMS reference server that the ECAT parts catalogue calls. Each
 * operation takes its request element as the whole body (BARE) and answers with the matching
 * response element, as described in /res/service/manufacturer/ford/ecat/EcatService.wsdl.
 */
@WebService(name = "DMSReferenceServer", targetNamespace = "http://ecat.ford.com/DMSReferenceServer")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Naming the factory makes JAXB bind every class it creates, not only those that appear in the
    // method signatures.
    ObjectFactory.class
})
public interface DMSReferenceServer {

    // The request carries only unmapped content, and the answer is an int status.
    @WebMethod(action = "")
    @WebResult(name = "connectResponse", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
    public ConnectResponse connect(
        @WebParam(name = "connect", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
        Connect parameters);

    // Same shape as connect: unmapped request content goes in and an int status comes out.
    @WebMethod(action = "")
    @WebResult(name = "disconnectResponse", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
    public DisconnectResponse disconnect(
        @WebParam(name = "disconnect", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
        Disconnect parameters);

    // The request maps the DMS user name, and the string loginReturn is the only answer value.
    @WebMethod(action = "")
    @WebResult(name = "loginResponse", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
    public LoginResponse login(
        @WebParam(name = "login", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
        Login parameters);

    // Takes the session ID as a_sSessionID and answers with a string.
    @WebMethod(action = "")
    @WebResult(name = "logoutResponse", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
    public LogoutResponse logout(
        @WebParam(name = "logout", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
        Logout parameters);

    // Keyed by a_sDMSSessionID, unlike the other session operations, which use a_sSessionID.
    @WebMethod(action = "")
    @WebResult(name = "getCurrentDMSSessionDataResponse", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
    public GetCurrentDMSSessionDataResponse getCurrentDMSSessionData(
        @WebParam(name = "getCurrentDMSSessionData", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
        GetCurrentDMSSessionData parameters);

    // Takes a session ID and returns one string; any further request elements stay in the
    // request's any list.
    @WebMethod(action = "")
    @WebResult(name = "getItemsDataResponse", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
    public GetItemsDataResponse getItemsData(
        @WebParam(name = "getItemsData", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
        GetItemsData parameters);

    // Same pattern as getItemsData: a_sSessionID plus unmapped content, answered by one string.
    @WebMethod(action = "")
    @WebResult(name = "getCustomerDataResponse", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
    public GetCustomerDataResponse getCustomerData(
        @WebParam(name = "getCustomerData", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
        GetCustomerData parameters);

    // The only operation with two mapped inputs, session ID and order details, and the schema
    // requires both.
    @WebMethod(action = "")
    @WebResult(name = "transferOrderResponse", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
    public TransferOrderResponse transferOrder(
        @WebParam(name = "transferOrder", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
        TransferOrder parameters);

    // Takes a session ID and returns a status string.
    @WebMethod(action = "")
    @WebResult(name = "getOrderStatusResponse", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
    public GetOrderStatusResponse getOrderStatus(
        @WebParam(name = "getOrderStatus", targetNamespace = "http://ecat.ford.com/DMSReferenceServer", partName = "parameters")
        GetOrderStatus parameters);

}
