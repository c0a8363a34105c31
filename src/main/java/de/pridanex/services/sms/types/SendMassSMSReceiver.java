package de.pridanex.services.sms.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SendMassSMSReceiver complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SendMassSMSReceiver">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="receiver" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="placeholder1" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="placeholder2" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="placeholder3" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="placeholder4" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="placeholder5" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SendMassSMSReceiver", propOrder = {
    "receiver",
    "placeholder1",
    "placeholder2",
    "placeholder3",
    "placeholder4",
    "placeholder5"
})
public class SendMassSMSReceiver {

    // Elements are written in propOrder order, not field order. The receiver is required but not
    // nillable, so a null value drops the element and the output no longer matches the schema.
    @XmlElement(required = true)
    protected String receiver;
    // The placeholders are required and nillable, so null is written as an element with
    // xsi:nil="true". Every receiver therefore always carries six child elements.
    @XmlElement(required = true, nillable = true)
    protected String placeholder1;
    @XmlElement(required = true, nillable = true)
    protected String placeholder2;
    @XmlElement(required = true, nillable = true)
    protected String placeholder3;
    @XmlElement(required = true, nillable = true)
    protected String placeholder4;
    @XmlElement(required = true, nillable = true)
    protected String placeholder5;

    /**
     * Gets the value of the receiver property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReceiver() {
        return receiver;
    }

    /**
     * Sets the value of the receiver property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReceiver(String value) {
        // No check is made here. An empty string is kept and written as an empty element, unlike
        // null, which drops it.
        this.receiver = value;
    }

    /**
     * Gets the value of the placeholder1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlaceholder1() {
        return placeholder1;
    }

    /**
     * Sets the value of the placeholder1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlaceholder1(String value) {
        // Passing null here gives a nil placeholder1 element, not a missing one; placeholders 2 to
        // 5 behave the same way.
        this.placeholder1 = value;
    }

    /**
     * Gets the value of the placeholder2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlaceholder2() {
        return placeholder2;
    }

    /**
     * Sets the value of the placeholder2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlaceholder2(String value) {
        this.placeholder2 = value;
    }

    /**
     * Gets the value of the placeholder3 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlaceholder3() {
        return placeholder3;
    }

    /**
     * Sets the value of the placeholder3 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlaceholder3(String value) {
        this.placeholder3 = value;
    }

    /**
     * Gets the value of the placeholder4 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlaceholder4() {
        return placeholder4;
    }

    /**
     * Sets the value of the placeholder4 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlaceholder4(String value) {
        this.placeholder4 = value;
    }

    /**
     * Gets the value of the placeholder5 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlaceholder5() {
        return placeholder5;
    }

    /**
     * Sets the value of the placeholder5 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlaceholder5(String value) {
        this.placeholder5 = value;
    }

}
