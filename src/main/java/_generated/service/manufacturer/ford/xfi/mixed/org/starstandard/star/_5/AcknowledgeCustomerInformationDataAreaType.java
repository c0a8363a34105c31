/*
 * JAXB binding for the data area of a customer information acknowledgement: one Acknowledge block
 * followed by any number of CustomerInformation records, in propOrder sequence.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AcknowledgeCustomerInformationDataAreaType", propOrder = {"acknowledge", "customerInformation"})
public class AcknowledgeCustomerInformationDataAreaType {

    // Null if the data area has no Acknowledge element; otherwise, response status is reached
    // through getResponseCriteria.
    @XmlElement(name = "Acknowledge")
    protected AcknowledgeType acknowledge;
    @XmlElement(name = "CustomerInformation")
    protected List<CustomerInformationType> customerInformation;

    public AcknowledgeType getAcknowledge() {
        return acknowledge;
    }

    // Created on first call, so this never returns null. After unmarshalling, iterate it to read
    // each record, then use getCustomerInformationDetail on each entry.
    public List<CustomerInformationType> getCustomerInformation() {
        if (customerInformation == null) {
            customerInformation = new ArrayList<CustomerInformationType>();
        }
        return this.customerInformation;
    }

}
