/*
 * JAXB-bound wrapper around a repeating Price element. The list is created on the first getPrice
 * call and returned live, so prices are added to it, and an empty list writes nothing.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PricingABIEType", propOrder = {"price"})
public class PricingABIEType {

    @XmlElement(name = "Price")
    protected List<PriceABIEType> price;

    public List<PriceABIEType> getPrice() {
        if (price == null) {
            price = new ArrayList<PriceABIEType>();
        }
        return this.price;
    }

}
