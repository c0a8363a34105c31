/*
 * JAXB binding for a monetary amount: a decimal value as the element's text, plus a currencyID
 * attribute.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AmountType", propOrder = {})
public class AmountType {

    // BigDecimal holds the decimal text exactly; for example, 12.50 unmarshals with scale 2 and
    // without the binary rounding a double would add.
    @XmlValue
    protected BigDecimal value;
    @XmlAttribute(name = "currencyID")
    protected String currencyID;

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    // Sets the currencyID attribute; if it stays null, JAXB leaves the attribute out of the
    // marshalled element.
    public void setCurrencyID(String value) {
        this.currencyID = value;
    }

}
