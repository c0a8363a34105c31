/*
 * Maps the two gender codes M and F to and from their XML strings.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "GenderEnumeratedType")
@XmlEnum
public enum GenderEnumeratedType {

    @XmlEnumValue("M")
    M("M"),
    @XmlEnumValue("F")
    F("F");
    private final String value;

    GenderEnumeratedType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match over values(); "m", an empty string or null each throw
     * IllegalArgumentException.
     */
    public static GenderEnumeratedType fromValue(String v) {
        for (GenderEnumeratedType c: GenderEnumeratedType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
