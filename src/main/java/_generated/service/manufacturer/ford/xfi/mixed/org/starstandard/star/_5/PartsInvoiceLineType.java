/*
 * JAXB-bound invoice line pairing one product item and order quantity with any number of prices.
 * It is written as PartsProductItem, then OrderQuantity, then each Price.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.QuantityType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartsInvoiceLineType", propOrder = {"partsProductItem", "orderQuantity", "price"})
public class PartsInvoiceLineType {

    @XmlElement(name = "PartsProductItem")
    protected PartsProductItemType partsProductItem;
    @XmlElement(name = "OrderQuantity")
    protected QuantityType orderQuantity;
    @XmlElement(name = "Price")
    protected List<PriceABIEType> price;

    public void setPartsProductItem(PartsProductItemType value) {
        this.partsProductItem = value;
    }

    public void setOrderQuantity(QuantityType value) {
        this.orderQuantity = value;
    }

    // Creates the price list on the first call and returns the same live list afterwards, so a
    // line with several price codes gets one PriceABIEType appended per code.
    public List<PriceABIEType> getPrice() {
        if (price == null) {
            price = new ArrayList<PriceABIEType>();
        }
        return this.price;
    }

}
