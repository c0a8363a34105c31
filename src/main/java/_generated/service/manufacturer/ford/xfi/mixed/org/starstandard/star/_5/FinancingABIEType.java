/*
 * JAXB-bound element carrying one FinanceTypeString text value, mapped through the annotated
 * field. The getter and setter just read and replace that field, and a null value omits the
 * element when marshalling.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FinancingABIEType", propOrder = {"financeTypeString"})
public class FinancingABIEType {

    @XmlElement(name = "FinanceTypeString")
    protected String financeTypeString;

    public String getFinanceTypeString() {
        return financeTypeString;
    }

    public void setFinanceTypeString(String value) {
        this.financeTypeString = value;
    }

}
