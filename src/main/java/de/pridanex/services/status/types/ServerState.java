package de.pridanex.services.status.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ServerState.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ServerState">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="INVALID"/>
 *     &lt;enumeration value="NOT_INITIALIZED"/>
 *     &lt;enumeration value="DEACTIVATED"/>
 *     &lt;enumeration value="UPDATED"/>
 *     &lt;enumeration value="LOADED"/>
 *     &lt;enumeration value="INITIALIZED"/>
 *     &lt;enumeration value="STARTED"/>
 *     &lt;enumeration value="SUSPENDED"/>
 *     &lt;enumeration value="SHUTDOWN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ServerState")
@XmlEnum
public enum ServerState {

    /**
     * The constant names are the XML text itself, so renaming a constant changes the value that
     * goes on the wire.
     */
    INVALID,
    NOT_INITIALIZED,
    DEACTIVATED,
    UPDATED,
    LOADED,
    INITIALIZED,
    STARTED,
    SUSPENDED,
    SHUTDOWN;

    public String value() {
        return name();
    }

    /**
     * valueOf is exact and case-sensitive. Unknown text throws IllegalArgumentException and null
     * throws NullPointerException.
     */
    public static ServerState fromValue(String v) {
        return valueOf(v);
    }

}
