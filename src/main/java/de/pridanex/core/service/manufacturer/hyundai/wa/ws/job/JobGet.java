package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for JobGet complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="JobGet">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DMSDealerID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DMSRONo" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ScheduledDateTimeFromLocal" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="ScheduledDateTimeToLocal" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="LastModifiedDateTimeFromUTC" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobGet", propOrder = {
    "dmsDealerID",
    "dmsroNo",
    "scheduledDateTimeFromLocal",
    "scheduledDateTimeToLocal",
    "lastModifiedDateTimeFromUTC"
})
public class JobGet {

    // Field access binds these fields directly. The XML name is DMSRONo, the field is dmsroNo and
    // the accessors are getDMSRONo/setDMSRONo. A rename must keep the field name equal to its
    // propOrder entry. Both strings are optional and are left out when null.
    @XmlElement(name = "DMSDealerID")
    protected String dmsDealerID;
    @XmlElement(name = "DMSRONo")
    protected String dmsroNo;
    // Required and nillable: this element is always sent. Leaving it unset sends an explicit
    // xsi:nil rather than omitting it.
    @XmlElement(name = "ScheduledDateTimeFromLocal", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar scheduledDateTimeFromLocal;
    // Same rule as the start value. Nothing here checks that the two form a valid range.
    @XmlElement(name = "ScheduledDateTimeToLocal", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar scheduledDateTimeToLocal;
    // Same rule: always sent, nil when null. The calendar keeps whatever offset it is given, so
    // the UTC in the name is not enforced here.
    @XmlElement(name = "LastModifiedDateTimeFromUTC", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastModifiedDateTimeFromUTC;

    /**
     * Gets the value of the dmsDealerID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDMSDealerID() {
        return dmsDealerID;
    }

    /**
     * Sets the value of the dmsDealerID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDMSDealerID(String value) {
        this.dmsDealerID = value;
    }

    /**
     * Gets the value of the dmsroNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDMSRONo() {
        return dmsroNo;
    }

    /**
     * Sets the value of the dmsroNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDMSRONo(String value) {
        this.dmsroNo = value;
    }

    /**
     * Gets the value of the scheduledDateTimeFromLocal property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getScheduledDateTimeFromLocal() {
        return scheduledDateTimeFromLocal;
    }

    /**
     * Sets the value of the scheduledDateTimeFromLocal property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setScheduledDateTimeFromLocal(XMLGregorianCalendar value) {
        this.scheduledDateTimeFromLocal = value;
    }

    /**
     * Gets the value of the scheduledDateTimeToLocal property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getScheduledDateTimeToLocal() {
        return scheduledDateTimeToLocal;
    }

    /**
     * Sets the value of the scheduledDateTimeToLocal property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setScheduledDateTimeToLocal(XMLGregorianCalendar value) {
        this.scheduledDateTimeToLocal = value;
    }

    /**
     * Gets the value of the lastModifiedDateTimeFromUTC property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getLastModifiedDateTimeFromUTC() {
        return lastModifiedDateTimeFromUTC;
    }

    /**
     * Sets the value of the lastModifiedDateTimeFromUTC property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setLastModifiedDateTimeFromUTC(XMLGregorianCalendar value) {
        this.lastModifiedDateTimeFromUTC = value;
    }

}
