/*
 * Response wrapper element for the ProcessMessage operation, holding only the acknowledgement
 * payload.
 */
package _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"payload"})
@XmlRootElement(name = "ProcessMessageResponse")
public class ProcessMessageResponse {

    // Holds the acknowledgement body that the runtime copies into the caller's output Holder.
    @XmlElement(name = "payload")
    protected AcknowledgeCustomerInformationPayload payload;

    public AcknowledgeCustomerInformationPayload getPayload() {
        return payload;
    }

    public void setPayload(AcknowledgeCustomerInformationPayload value) {
        this.payload = value;
    }

}
