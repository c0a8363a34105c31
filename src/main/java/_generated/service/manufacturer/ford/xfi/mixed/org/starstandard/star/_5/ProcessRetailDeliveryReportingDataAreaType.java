/*
 * Data area of a retail-delivery-reporting process message: one Process element, then zero or more
 * RetailDeliveryReporting elements, bound directly on the fields by JAXB.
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
@XmlType(name = "ProcessRetailDeliveryReportingDataAreaType", propOrder = {"process", "retailDeliveryReporting"})
public class ProcessRetailDeliveryReportingDataAreaType {

    @XmlElement(name = "Process")
    protected ProcessType process;
    @XmlElement(name = "RetailDeliveryReporting")
    protected List<RetailDeliveryReportingType> retailDeliveryReporting;

    public void setProcess(ProcessType value) {
        this.process = value;
    }

    // Lazily creates the list and returns it live, not copied; adding to it is how reports are
    // attached, and with none added no RetailDeliveryReporting elements are written.
    public List<RetailDeliveryReportingType> getRetailDeliveryReporting() {
        if (retailDeliveryReporting == null) {
            retailDeliveryReporting = new ArrayList<RetailDeliveryReportingType>();
        }
        return this.retailDeliveryReporting;
    }

}
