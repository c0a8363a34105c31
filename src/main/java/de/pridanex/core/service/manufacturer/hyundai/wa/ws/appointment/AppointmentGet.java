package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java-Klasse für AppointmentGet complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AppointmentGet", propOrder = {
        "dmsDealerID",
        "dmsAppointmentNo",
        "appointmentDateTimeFromLocal",
        "appointmentDateTimeToLocal",
        "lastModifiedDateTimeFromUTC"
})
public class AppointmentGet {

    // Filter criteria for an appointment query. DMSDealerID and DMSAppointmentNo are optional, and
    // null leaves them out of the XML.
    @XmlElement(name = "DMSDealerID")
    protected String dmsDealerID;
    @XmlElement(name = "DMSAppointmentNo")
    protected String dmsAppointmentNo;
    // Both range bounds are required and nillable. A null bound is still sent, as an element with
    // xsi:nil="true", so the receiver sees an explicit empty bound instead of a missing element.
    @XmlElement(name = "AppointmentDateTimeFromLocal", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar appointmentDateTimeFromLocal;
    @XmlElement(name = "AppointmentDateTimeToLocal", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar appointmentDateTimeToLocal;
    // This is a lower bound only, since this type has no upper bound for the last-change time. It
    // is also nillable, so null is sent as xsi:nil.
    @XmlElement(name = "LastModifiedDateTimeFromUTC", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastModifiedDateTimeFromUTC;

    /**
     * Ruft den Wert der dmsDealerID-Eigenschaft ab.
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
     * Legt den Wert der dmsDealerID-Eigenschaft fest.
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
     * Ruft den Wert der dmsAppointmentNo-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDMSAppointmentNo() {
        return dmsAppointmentNo;
    }

    /**
     * Legt den Wert der dmsAppointmentNo-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDMSAppointmentNo(String value) {
        this.dmsAppointmentNo = value;
    }

    /**
     * Ruft den Wert der appointmentDateTimeFromLocal-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getAppointmentDateTimeFromLocal() {
        // Returns the stored calendar itself, so changes made by the caller alter this query.
        return appointmentDateTimeFromLocal;
    }

    /**
     * Legt den Wert der appointmentDateTimeFromLocal-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setAppointmentDateTimeFromLocal(XMLGregorianCalendar value) {
        this.appointmentDateTimeFromLocal = value;
    }

    /**
     * Ruft den Wert der appointmentDateTimeToLocal-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getAppointmentDateTimeToLocal() {
        // After unmarshalling this is null both when the element is missing and when it is nil.
        return appointmentDateTimeToLocal;
    }

    /**
     * Legt den Wert der appointmentDateTimeToLocal-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setAppointmentDateTimeToLocal(XMLGregorianCalendar value) {
        this.appointmentDateTimeToLocal = value;
    }

    /**
     * Ruft den Wert der lastModifiedDateTimeFromUTC-Eigenschaft ab.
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
     * Legt den Wert der lastModifiedDateTimeFromUTC-Eigenschaft fest.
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
