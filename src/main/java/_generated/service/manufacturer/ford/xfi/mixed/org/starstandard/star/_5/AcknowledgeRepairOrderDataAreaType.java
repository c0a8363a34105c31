/*
 * JAXB binding for the data area of a repair order acknowledgement: one Acknowledge block followed
 * by zero or more RepairOrder entries.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AcknowledgeRepairOrderDataAreaType", propOrder = {"acknowledge", "repairOrder"})
public class AcknowledgeRepairOrderDataAreaType {

    @XmlElement(name = "Acknowledge")
    protected AcknowledgeType acknowledge;
    @XmlElement(name = "RepairOrder")
    protected List<RepairOrderType> repairOrder;

    public AcknowledgeType getAcknowledge() {
        return acknowledge;
    }

    // Lazily created and never null. The list is live, so it is both where unmarshalled orders are
    // read and where new ones are added.
    public List<RepairOrderType> getRepairOrder() {
        if (repairOrder == null) {
            repairOrder = new ArrayList<RepairOrderType>();
        }
        return this.repairOrder;
    }

}
