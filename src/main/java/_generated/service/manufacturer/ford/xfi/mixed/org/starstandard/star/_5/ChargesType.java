/*
 * JAXB binding for a charges element with a single DeliveryChargeAmount child.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.AmountType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChargesType", propOrder = {"deliveryChargeAmount"})
public class ChargesType {

    @XmlElement(name = "DeliveryChargeAmount")
    protected AmountType deliveryChargeAmount;

    // The AmountType supplies both the decimal text and the currencyID attribute; null leaves the
    // element out.
    public void setDeliveryChargeAmount(AmountType value) {
        this.deliveryChargeAmount = value;
    }

}
