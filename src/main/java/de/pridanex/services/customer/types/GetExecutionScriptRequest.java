package de.pridanex.services.customer.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sessionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="coreBuild" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="dmsBuild" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sessionId",
    "coreBuild",
    "dmsBuild"
})
@XmlRootElement(name = "GetExecutionScriptRequest")
public class GetExecutionScriptRequest {

    // Required only in the schema. JAXB does not reject a null here unless schema validation is
    // switched on, so callers must set it themselves.
    @XmlElement(required = true)
    protected String sessionId;
    // Primitive int: an absent element unmarshals as 0, so 0 cannot be told apart from a missing
    // coreBuild.
    protected int coreBuild;
    // Integer because the element is optional (minOccurs="0"). A null leaves the element out of
    // the message entirely.
    protected Integer dmsBuild;

    /**
     * Gets the value of the sessionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Sets the value of the sessionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSessionId(String value) {
        this.sessionId = value;
    }

    /**
     * Gets the value of the coreBuild property.
     * 
     */
    public int getCoreBuild() {
        return coreBuild;
    }

    /**
     * Sets the value of the coreBuild property.
     * 
     */
    public void setCoreBuild(int value) {
        this.coreBuild = value;
    }

    /**
     * Gets the value of the dmsBuild property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getDmsBuild() {
        return dmsBuild;
    }

    /**
     * Sets the value of the dmsBuild property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDmsBuild(Integer value) {
        this.dmsBuild = value;
    }

}
