/*
 * Vehicle line of a repair order: the vehicle, a delivery distance and a licence number string,
 * bound field by field by JAXB and written in that order.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.LengthMeasureType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RepairOrderVehicleLineItemType", propOrder = {"vehicle", "deliveryDistanceMeasure", "licenseNumberString"})
public class RepairOrderVehicleLineItemType {

    @XmlElement(name = "Vehicle")
    protected VehicleABIEType vehicle;
    @XmlElement(name = "DeliveryDistanceMeasure")
    protected LengthMeasureType deliveryDistanceMeasure;
    // Plain String, so whatever text is set is written unchanged, with no format check in this
    // class.
    @XmlElement(name = "LicenseNumberString")
    protected String licenseNumberString;

    // Returns the stored vehicle reference; null if none was set or read.
    public VehicleABIEType getVehicle() {
        return vehicle;
    }

    public void setVehicle(VehicleABIEType value) {
        this.vehicle = value;
    }

    public void setDeliveryDistanceMeasure(LengthMeasureType value) {
        this.deliveryDistanceMeasure = value;
    }

    public void setLicenseNumberString(String value) {
        this.licenseNumberString = value;
    }

}
