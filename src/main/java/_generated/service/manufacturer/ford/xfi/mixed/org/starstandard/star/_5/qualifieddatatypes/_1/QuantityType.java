/*
 * Pairs a decimal quantity with an optional unit code string for XML binding.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QuantityType", propOrder = {})
public class QuantityType {

    @XmlValue
    protected BigDecimal value;
    // A free-form String, not an enum, so any unit text is accepted and written as given; null
    // omits the attribute.
    @XmlAttribute(name = "unitCode")
    protected String unitCode;

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public void setUnitCode(String value) {
        this.unitCode = value;
    }

}
