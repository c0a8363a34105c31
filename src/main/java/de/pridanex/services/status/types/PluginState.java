package de.pridanex.services.status.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PluginState.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PluginState">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Running"/>
 *     &lt;enumeration value="Suspended"/>
 *     &lt;enumeration value="Stopped"/>
 *     &lt;enumeration value="Failed"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PluginState")
@XmlEnum
public enum PluginState {


    /**
     * The plugin is running
     * 
     */
    @XmlEnumValue("Running")
    RUNNING("Running"),

    /**
     * The plugin is suspended
     * 
     */
    @XmlEnumValue("Suspended")
    SUSPENDED("Suspended"),

    /**
     * The plugin is stopped
     * 
     */
    @XmlEnumValue("Stopped")
    STOPPED("Stopped"),

    /**
     * The plugin has failed
     * 
     */
    @XmlEnumValue("Failed")
    FAILED("Failed");
    /**
     * The XML text is mixed case, for example "Running", and differs from the constant name
     * RUNNING. Enum.valueOf therefore cannot parse it.
     */
    private final String value;

    PluginState(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive. Unknown text or null throws IllegalArgumentException.
     */
    public static PluginState fromValue(String v) {
        for (PluginState c: PluginState.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
