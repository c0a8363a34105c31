/*
 * Data area of a repair-order process message: one Process element followed by zero or more
 * RepairOrder elements, each a RepairOrderType with its header and jobs.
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
@XmlType(name = "ProcessRepairOrderDataAreaType", propOrder = {"process", "repairOrder"})
public class ProcessRepairOrderDataAreaType {

    @XmlElement(name = "Process")
    protected ProcessType process;
    @XmlElement(name = "RepairOrder")
    protected List<RepairOrderType> repairOrder;

    public void setProcess(ProcessType value) {
        this.process = value;
    }

    // Creates the list on first use and returns the same live instance afterwards, so repeated
    // calls see one shared list.
    public List<RepairOrderType> getRepairOrder() {
        if (repairOrder == null) {
            repairOrder = new ArrayList<RepairOrderType>();
        }
        return this.repairOrder;
    }

}
