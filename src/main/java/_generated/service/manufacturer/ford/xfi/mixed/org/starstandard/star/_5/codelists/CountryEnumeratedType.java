/*
 * Restricts a country code to one constant and maps it to and from its XML string.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CountryEnumeratedType")
@XmlEnum
public enum CountryEnumeratedType {

    @XmlEnumValue("DEU")
    DEU("DEU");
    private final String value;

    CountryEnumeratedType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans values() and matches exactly and case-sensitively, so "deu" or null throws
     * IllegalArgumentException.
     */
    public static CountryEnumeratedType fromValue(String v) {
        for (CountryEnumeratedType c: CountryEnumeratedType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
