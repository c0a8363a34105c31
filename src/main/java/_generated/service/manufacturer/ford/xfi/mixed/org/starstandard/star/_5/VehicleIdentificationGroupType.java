/*
 * Groups repeatable vehicle identifiers for XML binding, exposed only as a list that callers
 * append to.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VehicleIdentificationGroupType", propOrder = {"vehicleGroupID"})
public class VehicleIdentificationGroupType {

    @XmlElement(name = "VehicleGroupID")
    protected List<IdentifierType> vehicleGroupID;

    // Lazily creates the list so the result is never null; the returned list is the stored one, so
    // appends are kept.
    public List<IdentifierType> getVehicleGroupID() {
        if (vehicleGroupID == null) {
            vehicleGroupID = new ArrayList<IdentifierType>();
        }
        return this.vehicleGroupID;
    }

}
