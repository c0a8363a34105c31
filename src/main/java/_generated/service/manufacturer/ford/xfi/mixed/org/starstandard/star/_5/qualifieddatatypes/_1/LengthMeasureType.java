/*
 * Pairs a decimal length with its unit attribute for XML binding.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1;

import _generated.service.manufacturer.ford.xfi.mixed.com.xfront.unitsofmeasure.LengthUnitsContentType;
import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LengthMeasureType", propOrder = {})
public class LengthMeasureType {

    // The number is written as element text; BigDecimal keeps the exact decimal digits, for
    // example 2.50 stays 2.50.
    @XmlValue
    protected BigDecimal value;
    // Written as the unitCode attribute, limited to the values of LengthUnitsContentType; when
    // null, the attribute is omitted.
    @XmlAttribute(name = "unitCode")
    protected LengthUnitsContentType unitCode;

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public void setUnitCode(LengthUnitsContentType value) {
        this.unitCode = value;
    }

}
