/*
 * Binds the language code list to a Java enum with one constant, DE_DE, whose XML text is de-DE.
 * value() gives that text, and fromValue finds the constant for it.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.codelists;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for LanguageEnumeratedType.
 */
@XmlType(name = "LanguageEnumeratedType")
@XmlEnum
public enum LanguageEnumeratedType {

    @XmlEnumValue("de-DE")
    DE_DE("de-DE");
    private final String value;

    LanguageEnumeratedType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static LanguageEnumeratedType fromValue(String v) {
        for (LanguageEnumeratedType c: LanguageEnumeratedType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached for any text other than exactly de-DE, for example de_DE or de-de, and for null.
        throw new IllegalArgumentException(v);
    }

}
