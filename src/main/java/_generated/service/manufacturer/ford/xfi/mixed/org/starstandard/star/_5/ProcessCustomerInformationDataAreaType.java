/*
 * Data area of a customer-information process message: a single Process element followed by zero
 * or more CustomerInformation elements, in the order propOrder fixes. JAXB binds the fields
 * directly.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ProcessType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessCustomerInformationDataAreaType", propOrder = {"process", "customerInformation"})
public class ProcessCustomerInformationDataAreaType {

    @XmlElement(name = "Process")
    protected ProcessType process;
    @XmlElement(name = "CustomerInformation")
    protected List<CustomerInformationType> customerInformation;

    public void setProcess(ProcessType value) {
        this.process = value;
    }

    // Creates the list on first call and hands back the live list, not a copy, so entries are
    // added through it; there is no setter. A null or empty list marshals to no
    // CustomerInformation elements.
    public List<CustomerInformationType> getCustomerInformation() {
        if (customerInformation == null) {
            customerInformation = new ArrayList<CustomerInformationType>();
        }
        return this.customerInformation;
    }

}
