/*
 * JAXB-bound price entry made of an amount and a price code, written as ChargeAmount and then
 * PriceCode.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.AmountType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.PriceEnumeratedType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PriceABIEType", propOrder = {"chargeAmount", "priceCode"})
public class PriceABIEType {

    // Several of these can sit in one list, as in PartsInvoiceLineType and PricingABIEType, with
    // each entry carrying its own code. Both fields are assigned only through setters and read by
    // JAXB through the fields.
    @XmlElement(name = "ChargeAmount")
    protected AmountType chargeAmount;
    @XmlElement(name = "PriceCode")
    protected PriceEnumeratedType priceCode;

    public void setChargeAmount(AmountType value) {
        this.chargeAmount = value;
    }

    public void setPriceCode(PriceEnumeratedType value) {
        this.priceCode = value;
    }

}
