/*
 * JAXB consults this registry to create an instance of each request and response class in this
 * namespace while unmarshalling. Each method returns a new empty object, so string fields start as
 * null, int results as 0 and any lists as null until content is read in. The endpoint interface
 * lists this class in XmlSeeAlso, which is how the JAXB context learns of every class below.
 */
package _generated.service.manufacturer.ford.ecat;

import javax.xml.bind.annotation.XmlRegistry;


/**
 * Factory for the request and response elements of {@link DMSReferenceServer}.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB needs a public no-argument constructor to instantiate the registry.
     */
    public ObjectFactory() {
    }

    /**
     * Returns a new connect request with a null any list.
     */
    public Connect createConnect() {
        return new Connect();
    }

    public ConnectResponse createConnectResponse() {
        return new ConnectResponse();
    }

    public Disconnect createDisconnect() {
        return new Disconnect();
    }

    public DisconnectResponse createDisconnectResponse() {
        return new DisconnectResponse();
    }

    public Login createLogin() {
        return new Login();
    }

    public LoginResponse createLoginResponse() {
        return new LoginResponse();
    }

    public Logout createLogout() {
        return new Logout();
    }

    public LogoutResponse createLogoutResponse() {
        return new LogoutResponse();
    }

    public GetCurrentDMSSessionData createGetCurrentDMSSessionData() {
        return new GetCurrentDMSSessionData();
    }

    public GetCurrentDMSSessionDataResponse createGetCurrentDMSSessionDataResponse() {
        return new GetCurrentDMSSessionDataResponse();
    }

    public GetItemsData createGetItemsData() {
        return new GetItemsData();
    }

    public GetItemsDataResponse createGetItemsDataResponse() {
        return new GetItemsDataResponse();
    }

    public GetCustomerData createGetCustomerData() {
        return new GetCustomerData();
    }

    public GetCustomerDataResponse createGetCustomerDataResponse() {
        return new GetCustomerDataResponse();
    }

    /**
     * Returns a transfer order whose session ID and order details are both null.
     */
    public TransferOrder createTransferOrder() {
        return new TransferOrder();
    }

    public TransferOrderResponse createTransferOrderResponse() {
        return new TransferOrderResponse();
    }

    public GetOrderStatus createGetOrderStatus() {
        return new GetOrderStatus();
    }

    public GetOrderStatusResponse createGetOrderStatusResponse() {
        return new GetOrderStatusResponse();
    }

}
