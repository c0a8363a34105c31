/*
 * Enumeration of roles bound to XML text; each constant keeps the exact string that the XML uses
 * for it.
 */
package de.pridanex.core.auth.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Role")
@XmlEnum
public enum Role {

    @XmlEnumValue("guest")
    GUEST("guest"),
    @XmlEnumValue("user")
    USER("user"),
    @XmlEnumValue("manager")
    MANAGER("manager"),
    @XmlEnumValue("admin")
    ADMIN("admin"),

    @XmlEnumValue("superadmin")
    SUPERADMIN("superadmin");

    private final String value;

    Role(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive, so "Admin" is not found; an unknown or null value
     * ends in IllegalArgumentException.
     */
    public static Role fromValue(String v) {
        for (Role c : Role.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
