package de.pridanex.services.status.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ServiceStatus complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ServiceStatus">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="package" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="build" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="serverState" type="{http://pridanex.de/services/status/types/}ServerState"/>
 *         &lt;element name="pluginState" type="{http://pridanex.de/services/status/types/}PluginState" minOccurs="0"/>
 *         &lt;element name="log" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceStatus", propOrder = {
    "_package",
    "name",
    "build",
    "version",
    "serverState",
    "pluginState",
    "log"
})
public class ServiceStatus {

    // The field is named _package because package is a Java keyword. The name attribute maps it
    // back to the XML element "package", and propOrder refers to the field name.
    @XmlElement(name = "package", required = true)
    protected String _package;
    @XmlElement(required = true)
    protected String name;
    // As a primitive, build is always written and stays 0 until set.
    protected int build;
    @XmlElement(required = true)
    protected String version;
    // The serverState element is required and not nillable, so a null value is left out. It is
    // written as the constant's name.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected ServerState serverState;
    // The pluginState element is optional. Null omits it; otherwise PluginState's mixed-case text
    // is written.
    @XmlSchemaType(name = "string")
    protected PluginState pluginState;
    // The log element is optional: a null value leaves it out of the XML.
    protected String log;

    /**
     * Gets the value of the package property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPackage() {
        return _package;
    }

    /**
     * Sets the value of the package property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPackage(String value) {
        this._package = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the build property.
     * 
     */
    public int getBuild() {
        return build;
    }

    /**
     * Sets the value of the build property.
     * 
     */
    public void setBuild(int value) {
        this.build = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the serverState property.
     * 
     * @return
     *     possible object is
     *     {@link ServerState }
     *     
     */
    public ServerState getServerState() {
        return serverState;
    }

    /**
     * Sets the value of the serverState property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServerState }
     *     
     */
    public void setServerState(ServerState value) {
        this.serverState = value;
    }

    /**
     * Gets the value of the pluginState property.
     * 
     * @return
     *     possible object is
     *     {@link PluginState }
     *     
     */
    public PluginState getPluginState() {
        return pluginState;
    }

    /**
     * Sets the value of the pluginState property.
     * 
     * @param value
     *     allowed object is
     *     {@link PluginState }
     *     
     */
    public void setPluginState(PluginState value) {
        this.pluginState = value;
    }

    /**
     * Gets the value of the log property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLog() {
        return log;
    }

    /**
     * Sets the value of the log property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLog(String value) {
        this.log = value;
    }

}
