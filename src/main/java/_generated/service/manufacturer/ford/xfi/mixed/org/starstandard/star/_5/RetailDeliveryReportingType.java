/*
 * One retail delivery report: a single header element followed by zero or more vehicle line items,
 * with fields bound directly by JAXB in propOrder order.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetailDeliveryReportingType", propOrder = {"retailDeliveryReportingHeader", "retailDeliveryReportingVehicleLineItem"})
public class RetailDeliveryReportingType {

    // Held as a single header; setting it again replaces the previous one.
    @XmlElement(name = "RetailDeliveryReportingHeader")
    protected RetailDeliveryReportingHeaderType retailDeliveryReportingHeader;
    @XmlElement(name = "RetailDeliveryReportingVehicleLineItem")
    protected List<RetailDeliveryReportingVehicleLineItemType> retailDeliveryReportingVehicleLineItem;

    public void setRetailDeliveryReportingHeader(RetailDeliveryReportingHeaderType value) {
        this.retailDeliveryReportingHeader = value;
    }

    // Creates the list on first call and returns the live instance; each item added becomes one
    // RetailDeliveryReportingVehicleLineItem element, and if none are added none are written.
    public List<RetailDeliveryReportingVehicleLineItemType> getRetailDeliveryReportingVehicleLineItem() {
        if (retailDeliveryReportingVehicleLineItem == null) {
            retailDeliveryReportingVehicleLineItem = new ArrayList<RetailDeliveryReportingVehicleLineItemType>();
        }
        return this.retailDeliveryReportingVehicleLineItem;
    }

}
