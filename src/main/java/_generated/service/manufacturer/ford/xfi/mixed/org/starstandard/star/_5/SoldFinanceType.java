/*
 * Wraps one optional financing block for XML binding; setFinancing is the only way to fill it from
 * code, and a null field leaves the Financing element out.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SoldFinanceType", propOrder = {"financing"})
public class SoldFinanceType {

    @XmlElement(name = "Financing")
    protected FinancingABIEType financing;

    public void setFinancing(FinancingABIEType value) {
        this.financing = value;
    }

}
