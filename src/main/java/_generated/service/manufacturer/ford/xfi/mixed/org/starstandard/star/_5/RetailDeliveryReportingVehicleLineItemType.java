/*
 * Vehicle line of a retail delivery report: the vehicle, its delivery distance and a sale type
 * description, shaped like the repair-order line item but with a TextType description in place of
 * a licence string.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.LengthMeasureType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetailDeliveryReportingVehicleLineItemType", propOrder = {"vehicle", "deliveryDistanceMeasure", "saleTypeDescription"})
public class RetailDeliveryReportingVehicleLineItemType {

    @XmlElement(name = "Vehicle")
    protected VehicleABIEType vehicle;
    // Uses the same LengthMeasureType as the repair-order distance readings.
    @XmlElement(name = "DeliveryDistanceMeasure")
    protected LengthMeasureType deliveryDistanceMeasure;
    @XmlElement(name = "SaleTypeDescription")
    protected TextType saleTypeDescription;

    // Returns the stored vehicle directly, or null if absent.
    public VehicleABIEType getVehicle() {
        return vehicle;
    }

    public void setVehicle(VehicleABIEType value) {
        this.vehicle = value;
    }

    public void setDeliveryDistanceMeasure(LengthMeasureType value) {
        this.deliveryDistanceMeasure = value;
    }

    // Returns the TextType reference itself, so changes made to it show up in this line item.
    public TextType getSaleTypeDescription() {
        return saleTypeDescription;
    }

    public void setSaleTypeDescription(TextType value) {
        this.saleTypeDescription = value;
    }

}
