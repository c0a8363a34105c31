/*
 * Turns the ValidationErrorFault answer to InsertCustomer into a checked exception: the runtime
 * creates it with the SOAP fault string as its message and the fault detail as faultInfo, and the
 * constructor with a cause also keeps the underlying exception.
 */
package _generated.service.manufacturer.ford.fhdsales.org.tempuri;

import javax.xml.ws.WebFault;


/**
 * Fault of InsertCustomer when the service rejects the worksheet data.
 */
@WebFault(name = "ValidationErrorFault", targetNamespace = "http://tempuri.org/")
public class IServiceCustomerInsertCustomerValidationErrorFaultFaultMessage
    extends Exception
{

    /**
     * Fault detail bound as plain text; getFaultInfo returns it unchanged.
     */
    private String faultInfo;

    public IServiceCustomerInsertCustomerValidationErrorFaultFaultMessage(String message, String faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public IServiceCustomerInsertCustomerValidationErrorFaultFaultMessage(String message, String faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public String getFaultInfo() {
        return faultInfo;
    }

}
