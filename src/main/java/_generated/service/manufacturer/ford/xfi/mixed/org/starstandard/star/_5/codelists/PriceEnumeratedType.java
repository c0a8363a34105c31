/*
 * Lists the price categories and converts each to and from its XML text, which differs from the
 * constant name.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PriceEnumeratedType")
@XmlEnum
public enum PriceEnumeratedType {

    /**
     * The XML values contain spaces and capitals, so UNIT_PRICE is written as "Unit Price", not
     * its constant name.
     */
    @XmlEnumValue("Unit Price")
    UNIT_PRICE("Unit Price"),
    @XmlEnumValue("Part Cost")
    PART_COST("Part Cost"),
    @XmlEnumValue("Extended Amount")
    EXTENDED_AMOUNT("Extended Amount"),
    @XmlEnumValue("Labor")
    LABOR("Labor"),
    @XmlEnumValue("Sublet Parts")
    SUBLET_PARTS("Sublet Parts"),
    @XmlEnumValue("Miscellaneous")
    MISCELLANEOUS("Miscellaneous"),
    @XmlEnumValue("Sublet Labor")
    SUBLET_LABOR("Sublet Labor");
    private final String value;

    PriceEnumeratedType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the exact XML text, so "Unit Price" returns UNIT_PRICE while "UNIT_PRICE" or "unit
     * price" throws IllegalArgumentException.
     */
    public static PriceEnumeratedType fromValue(String v) {
        for (PriceEnumeratedType c: PriceEnumeratedType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
