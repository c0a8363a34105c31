/*
 * Restricts the tax type to one constant, TOTAL, and converts it to and from its XML string.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TaxTypeEnumeratedType")
@XmlEnum
public enum TaxTypeEnumeratedType {

    @XmlEnumValue("Total")
    TOTAL("Total");
    private final String value;

    TaxTypeEnumeratedType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Only the exact text "Total" matches; "TOTAL", null or any other value throws
     * IllegalArgumentException.
     */
    public static TaxTypeEnumeratedType fromValue(String v) {
        for (TaxTypeEnumeratedType c: TaxTypeEnumeratedType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
