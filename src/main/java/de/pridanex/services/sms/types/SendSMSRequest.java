package de.pridanex.services.sms.types;

import de.pridanex.services.Adapter1;
import de.pridanex.services.types.AuthentificationCredentials;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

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
 *         &lt;element name="auth" type="{http://pridanex.de/services/types/}AuthentificationCredentials"/>
 *         &lt;element name="firma" type="{http://www.w3.org/2001/XMLSchema}int" default="1" minOccurs="0"/>
 *         &lt;element name="user" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="receiver" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="time" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="messageType" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="localIP" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="localHost" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="localUser" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="test" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" minOccurs="0"/>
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
    "auth",
    "firma",
    "user",
    "receiver",
    "time",
    "message",
    "messageType",
    "localIP",
    "localHost",
    "localUser",
    "test"
})
@XmlRootElement(name = "SendSMSRequest")
public class SendSMSRequest {

    // The auth element is required and not nillable, so a null auth is left out of the XML.
    @XmlElement(required = true)
    protected AuthentificationCredentials auth;
    // Because firma is a primitive, it is always written. A request built in Java holds 0 until
    // setFirma is called; the schema default of 1 applies only when reading XML.
    @XmlElement(defaultValue = "1")
    protected int firma;
    @XmlElement(required = true)
    protected String user;
    // Here receiver is a single required string, unlike the list used for mass sending. Null
    // leaves the element out.
    @XmlElement(required = true)
    protected String receiver;
    // The element is nillable, so a null time becomes an xsi:nil element. Adapter1 turns the Date
    // into the XML string.
    @XmlElement(required = true, type = String.class, nillable = true)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date time;
    @XmlElement(required = true)
    protected String message;
    // The messageType element is optional: a null value leaves it out of the output.
    protected Integer messageType;
    // The three local* fields are required and nillable, so null is written as xsi:nil rather than
    // omitted.
    @XmlElement(required = true, nillable = true)
    protected String localIP;
    @XmlElement(required = true, nillable = true)
    protected String localHost;
    @XmlElement(required = true, nillable = true)
    protected String localUser;
    // The test flag is a primitive, always written, and false by default.
    @XmlElement(defaultValue = "false")
    protected boolean test;

    /**
     * Gets the value of the auth property.
     * 
     * @return
     *     possible object is
     *     {@link AuthentificationCredentials }
     *     
     */
    public AuthentificationCredentials getAuth() {
        return auth;
    }

    /**
     * Sets the value of the auth property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthentificationCredentials }
     *     
     */
    public void setAuth(AuthentificationCredentials value) {
        this.auth = value;
    }

    /**
     * Gets the value of the firma property.
     * 
     */
    public int getFirma() {
        return firma;
    }

    /**
     * Sets the value of the firma property.
     * 
     */
    public void setFirma(int value) {
        this.firma = value;
    }

    /**
     * Gets the value of the user property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUser(String value) {
        this.user = value;
    }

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
        this.receiver = value;
    }

    /**
     * Gets the value of the time property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getTime() {
        return time;
    }

    /**
     * Sets the value of the time property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setTime(Date value) {
        // The Date reference is kept as passed in, so later changes to that object show up in this
        // request.
        this.time = value;
    }

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * Gets the value of the messageType property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMessageType() {
        return messageType;
    }

    /**
     * Sets the value of the messageType property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMessageType(Integer value) {
        this.messageType = value;
    }

    /**
     * Gets the value of the localIP property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocalIP() {
        return localIP;
    }

    /**
     * Sets the value of the localIP property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocalIP(String value) {
        this.localIP = value;
    }

    /**
     * Gets the value of the localHost property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocalHost() {
        return localHost;
    }

    /**
     * Sets the value of the localHost property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocalHost(String value) {
        this.localHost = value;
    }

    /**
     * Gets the value of the localUser property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocalUser() {
        return localUser;
    }

    /**
     * Sets the value of the localUser property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocalUser(String value) {
        this.localUser = value;
    }

    /**
     * Gets the value of the test property.
     * 
     */
    public boolean isTest() {
        return test;
    }

    /**
     * Sets the value of the test property.
     * 
     */
    public void setTest(boolean value) {
        this.test = value;
    }

}
