package de.pridanex.services.sms.types;

import de.pridanex.services.Adapter1;
import de.pridanex.services.types.AuthentificationCredentials;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
 *         &lt;element name="receiver" type="{http://pridanex.de/services/sms/types/}SendMassSMSReceiver" maxOccurs="unbounded"/>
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
@XmlRootElement(name = "SendMassSMSRequest")
public class SendMassSMSRequest {

    // The auth element is required but not nillable, so a null auth is left out of the XML
    // entirely.
    @XmlElement(required = true)
    protected AuthentificationCredentials auth;
    // Because firma is a primitive int it can never be null and is always written. A request built
    // in Java sends 0 unless setFirma is called; the schema default of 1 only affects
    // unmarshalling.
    @XmlElement(defaultValue = "1")
    protected int firma;
    @XmlElement(required = true)
    protected String user;
    // A list with no setter. An empty list writes no receiver elements at all, even though the
    // schema asks for at least one.
    @XmlElement(required = true)
    protected List<SendMassSMSReceiver> receiver;
    // The element is nillable, so a null time is written as xsi:nil. The XML text is a String
    // produced from the Date by Adapter1.
    @XmlElement(required = true, type = String.class, nillable = true)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date time;
    @XmlElement(required = true)
    protected String message;
    // This field has no required flag, so a null messageType leaves the element out.
    protected Integer messageType;
    // localIP, localHost and localUser are required and nillable. Null values become nil elements,
    // never missing ones.
    @XmlElement(required = true, nillable = true)
    protected String localIP;
    @XmlElement(required = true, nillable = true)
    protected String localHost;
    @XmlElement(required = true, nillable = true)
    protected String localUser;
    // As a primitive boolean, test is always written and stays false unless it is set.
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
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the receiver property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReceiver().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SendMassSMSReceiver }
     * 
     * 
     */
    public List<SendMassSMSReceiver> getReceiver() {
        // The list is created on first access, so this getter never returns null. Without a
        // setter, callers change the contents through the returned list, for example with clear()
        // and addAll().
        if (receiver == null) {
            receiver = new ArrayList<SendMassSMSReceiver>();
        }
        return this.receiver;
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
        // The Date reference is stored, not copied. Changing the caller's Date later also changes
        // the time sent in this request.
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
        // Null is allowed here and means the messageType element is omitted.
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
