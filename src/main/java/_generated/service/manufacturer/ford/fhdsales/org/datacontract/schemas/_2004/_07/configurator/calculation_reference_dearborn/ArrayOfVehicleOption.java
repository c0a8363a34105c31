/*
 * Binds a list of VehicleOption entries so that their long descriptions can be read and changed.
 */
package _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfVehicleOption", propOrder = {
    "vehicleOption"
})
public class ArrayOfVehicleOption {

    // Because the element is nillable, null entries are written as nil elements rather than
    // dropped.
    @XmlElement(name = "VehicleOption", nillable = true)
    protected List<VehicleOption> vehicleOption;

    // The list is created on the first call, so this never returns null, and edits to the returned
    // list are what gets marshalled.
    public List<VehicleOption> getVehicleOption() {
        if (vehicleOption == null) {
            vehicleOption = new ArrayList<VehicleOption>();
        }
        return this.vehicleOption;
    }

}
