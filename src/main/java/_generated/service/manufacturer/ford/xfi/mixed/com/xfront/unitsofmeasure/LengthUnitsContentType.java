/*
 * Maps the two length unit strings, kilometer and mile, to enum constants and back again.
 */
package _generated.service.manufacturer.ford.xfi.mixed.com.xfront.unitsofmeasure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LengthUnitsContentType")
@XmlEnum
public enum LengthUnitsContentType {

    @XmlEnumValue("kilometer")
    KILOMETER("kilometer"),
    @XmlEnumValue("mile")
    MILE("mile");
    private final String value;

    LengthUnitsContentType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Searches the two constants for an exact, case-sensitive match: "mile" returns MILE, while
     * "Mile" or null throws IllegalArgumentException.
     */
    public static LengthUnitsContentType fromValue(String v) {
        for (LengthUnitsContentType c: LengthUnitsContentType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
