/*
 * Limits the operation attribute to AND or OR. Each constant's XML text equals its name, and
 * fromValue looks up a constant by that text.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for OperationEnumerated.
 */
@XmlType(name = "OperationEnumerated")
@XmlEnum
public enum OperationEnumeratedType {

    @XmlEnumValue("AND")
    AND("AND"),
    @XmlEnumValue("OR")
    OR("OR");
    private final String value;

    OperationEnumeratedType(String v) {
        value = v;
    }

    /**
     * Returns the text written to XML, AND or OR.
     */
    public String value() {
        return value;
    }

    public static OperationEnumeratedType fromValue(String v) {
        for (OperationEnumeratedType c: OperationEnumeratedType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Exact match only: "and", "Or" and null all end here.
        throw new IllegalArgumentException(v);
    }

}
