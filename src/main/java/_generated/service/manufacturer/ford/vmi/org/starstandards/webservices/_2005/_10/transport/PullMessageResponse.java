/*
 * Root element returned by pullMessage; it holds at most one invoice payload.
 */
package _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for  complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "payload"
})
@XmlRootElement(name = "PullMessageResponse")
public class PullMessageResponse {

    // An anonymous type with its own root element, so the bare-style response is read straight
    // from the body. The field is null when the response has no payload element.
    @XmlElement(name = "payload")
    protected ShowVehicleInitiativePaymentInvoicePayload payload;

    public ShowVehicleInitiativePaymentInvoicePayload getPayload() {
        return payload;
    }

    public void setPayload(ShowVehicleInitiativePaymentInvoicePayload value) {
        this.payload = value;
    }
}
