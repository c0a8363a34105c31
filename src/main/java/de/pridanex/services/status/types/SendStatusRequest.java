package de.pridanex.services.status.types;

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
 *         &lt;element name="localTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="info" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="coreStatus" type="{http://pridanex.de/services/status/types/}CoreStatus"/>
 *         &lt;element name="serviceStatus" type="{http://pridanex.de/services/status/types/}ServiceStatus" maxOccurs="unbounded" minOccurs="0"/>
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
    "localTime",
    "info",
    "coreStatus",
    "serviceStatus"
})
@XmlRootElement(name = "SendStatusRequest")
public class SendStatusRequest {

    @XmlElement(required = true)
    protected AuthentificationCredentials auth;
    // The localTime element is required and not nillable, so a null value is left out. Adapter1
    // produces the XML text.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date localTime;
    @XmlElement(required = true)
    protected String info;
    @XmlElement(required = true)
    protected CoreStatus coreStatus;
    // This list is optional. An empty list writes no serviceStatus elements, which fits minOccurs
    // 0.
    protected List<ServiceStatus> serviceStatus;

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
     * Gets the value of the localTime property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getLocalTime() {
        return localTime;
    }

    /**
     * Sets the value of the localTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setLocalTime(Date value) {
        // The Date reference is stored, so mutating it afterwards changes this request.
        this.localTime = value;
    }

    /**
     * Gets the value of the info property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInfo() {
        return info;
    }

    /**
     * Sets the value of the info property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInfo(String value) {
        this.info = value;
    }

    /**
     * Gets the value of the coreStatus property.
     * 
     * @return
     *     possible object is
     *     {@link CoreStatus }
     *     
     */
    public CoreStatus getCoreStatus() {
        return coreStatus;
    }

    /**
     * Sets the value of the coreStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link CoreStatus }
     *     
     */
    public void setCoreStatus(CoreStatus value) {
        this.coreStatus = value;
    }

    /**
     * Gets the value of the serviceStatus property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the serviceStatus property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getServiceStatus().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ServiceStatus }
     * 
     * 
     */
    public List<ServiceStatus> getServiceStatus() {
        // The list is created on first access and never returned as null. Callers change it
        // through the returned list.
        if (serviceStatus == null) {
            serviceStatus = new ArrayList<ServiceStatus>();
        }
        return this.serviceStatus;
    }

}
