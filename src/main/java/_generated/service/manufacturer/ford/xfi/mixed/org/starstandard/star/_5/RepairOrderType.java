/*
 * One repair order: a RepairOrderHeaderType header element followed by zero or more Job elements,
 * as ordered in propOrder.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RepairOrderType", propOrder = {"repairOrderHeader", "job"})
public class RepairOrderType {

    @XmlElement(name = "RepairOrderHeader")
    protected RepairOrderHeaderType repairOrderHeader;
    @XmlElement(name = "Job")
    protected List<JobType> job;

    // Returns the header reference itself, null until it is set or unmarshalled.
    public RepairOrderHeaderType getRepairOrderHeader() {
        return repairOrderHeader;
    }

    public void setRepairOrderHeader(RepairOrderHeaderType value) {
        this.repairOrderHeader = value;
    }

    // Lazily created live list of jobs; callers append to it, and an order with no jobs writes no
    // Job elements.
    public List<JobType> getJob() {
        if (job == null) {
            job = new ArrayList<JobType>();
        }
        return this.job;
    }

}
