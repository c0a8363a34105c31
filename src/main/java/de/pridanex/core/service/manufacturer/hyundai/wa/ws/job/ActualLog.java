package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for ActualLog complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ActualLog">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Stall" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DMSJobStatus" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ActualDateTimeFromLocal" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="ActualDateTimeToLocal" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="Technicians" type="{http://wa.dms.webservice/}ArrayOfTechnician" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActualLog", propOrder = {
    "stall",
    "dmsJobStatus",
    "actualDateTimeFromLocal",
    "actualDateTimeToLocal",
    "technicians"
})
public class ActualLog {

    // Field access binds these fields directly, so marshalling ignores the getters and setters.
    // XML names come from these annotations and the output order from propOrder.
    @XmlElement(name = "Stall")
    protected String stall;
    // Optional element: null is left out of the XML, and an absent element reads back as null.
    @XmlElement(name = "DMSJobStatus")
    protected String dmsJobStatus;
    // Required and nillable: the element is always written. Null goes out as an element marked
    // xsi:nil rather than being dropped. The calendar holds a timezone offset only if the value
    // carried one.
    @XmlElement(name = "ActualDateTimeFromLocal", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar actualDateTimeFromLocal;
    // Same rule as the start time: always written, nil when null. Nothing here checks that it
    // comes after the start.
    @XmlElement(name = "ActualDateTimeToLocal", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar actualDateTimeToLocal;
    // Null omits the whole Technicians element. A non-null wrapper with an empty list still writes
    // an empty Technicians element.
    @XmlElement(name = "Technicians")
    protected ArrayOfTechnician technicians;

    /**
     * Gets the value of the stall property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStall() {
        return stall;
    }

    /**
     * Sets the value of the stall property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStall(String value) {
        this.stall = value;
    }

    /**
     * Gets the value of the dmsJobStatus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDMSJobStatus() {
        return dmsJobStatus;
    }

    /**
     * Sets the value of the dmsJobStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDMSJobStatus(String value) {
        this.dmsJobStatus = value;
    }

    /**
     * Gets the value of the actualDateTimeFromLocal property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getActualDateTimeFromLocal() {
        return actualDateTimeFromLocal;
    }

    /**
     * Sets the value of the actualDateTimeFromLocal property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setActualDateTimeFromLocal(XMLGregorianCalendar value) {
        this.actualDateTimeFromLocal = value;
    }

    /**
     * Gets the value of the actualDateTimeToLocal property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getActualDateTimeToLocal() {
        return actualDateTimeToLocal;
    }

    /**
     * Sets the value of the actualDateTimeToLocal property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setActualDateTimeToLocal(XMLGregorianCalendar value) {
        this.actualDateTimeToLocal = value;
    }

    /**
     * Gets the value of the technicians property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfTechnician }
     *     
     */
    public ArrayOfTechnician getTechnicians() {
        return technicians;
    }

    /**
     * Sets the value of the technicians property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfTechnician }
     *     
     */
    public void setTechnicians(ArrayOfTechnician value) {
        // The reference is stored as given, so later changes to the passed wrapper appear in this
        // log.
        this.technicians = value;
    }

}
