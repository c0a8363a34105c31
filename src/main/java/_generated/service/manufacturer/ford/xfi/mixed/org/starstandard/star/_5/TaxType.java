/*
 * Pairs a tax amount with a tax type code for XML binding; each field has only a setter, and
 * either one left null is omitted on output.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.AmountType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.TaxTypeEnumeratedType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaxType", propOrder = {"taxAmount", "taxTypeCode"})
public class TaxType {

    @XmlElement(name = "TaxAmount")
    protected AmountType taxAmount;
    @XmlElement(name = "TaxTypeCode")
    protected TaxTypeEnumeratedType taxTypeCode;

    public void setTaxAmount(AmountType value) {
        this.taxAmount = value;
    }

    public void setTaxTypeCode(TaxTypeEnumeratedType value) {
        this.taxTypeCode = value;
    }

}
