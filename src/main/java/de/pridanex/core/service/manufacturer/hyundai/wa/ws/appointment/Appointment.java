package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java-Klasse für Appointment complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Appointment", propOrder = {
        "dmsDealerID",
        "dmsAppointmentNo",
        "appointmentDateTimeLocal",
        "estimatedDeliveryDateTimeLocal",
        "dmsAppointmentStatus",
        "paymentMethod",
        "inMileage",
        "saEmployeeID",
        "saEmployeeName",
        "customerComment",
        "appointmentChannel",
        "additionalFields",
        "customers",
        "vehicle",
        "createDateTimeUTC",
        "lastModifiedDateTimeUTC",
        "roRefs"
})
public class Appointment {

    // With field access JAXB binds these fields directly. XML names therefore come from the
    // @XmlElement names here, and getter names such as getDMSDealerID play no part. Element order
    // follows the propOrder list on the class.
    @XmlElement(name = "DMSDealerID")
    protected String dmsDealerID;
    @XmlElement(name = "DMSAppointmentNo")
    protected String dmsAppointmentNo;
    // required only shapes the generated schema and is not checked when marshalling. A null here
    // leaves the element out.
    @XmlElement(name = "AppointmentDateTimeLocal", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar appointmentDateTimeLocal;
    // Required and nillable, so a null value is written as an element with xsi:nil="true" instead
    // of being left out. The same holds for InMileage, CreateDateTimeUTC and
    // LastModifiedDateTimeUTC.
    @XmlElement(name = "EstimatedDeliveryDateTimeLocal", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar estimatedDeliveryDateTimeLocal; // geplante Liefertermin/uhrzeit
    @XmlElement(name = "DMSAppointmentStatus")
    protected String dmsAppointmentStatus;
    @XmlElement(name = "PaymentMethod")
    protected String paymentMethod;
    // As a BigDecimal, the mileage keeps any decimal places exactly as they appear in the XML.
    @XmlElement(name = "InMileage", required = true, nillable = true)
    protected BigDecimal inMileage;
    @XmlElement(name = "SAEmployeeID")
    protected String saEmployeeID;
    @XmlElement(name = "SAEmployeeName")
    protected String saEmployeeName;
    @XmlElement(name = "CustomerComment")
    protected String customerComment;
    @XmlElement(name = "AppointmentChannel")
    protected String appointmentChannel;
    // Each ArrayOf wrapper holds its list inside its own element. A null wrapper leaves the whole
    // element out.
    @XmlElement(name = "AdditionalFields")
    protected ArrayOfAdditionalField additionalFields;
    @XmlElement(name = "Customers")
    protected ArrayOfCustomer customers;
    @XmlElement(name = "Vehicle")
    protected Vehicle vehicle;
    @XmlElement(name = "CreateDateTimeUTC", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar createDateTimeUTC;
    @XmlElement(name = "LastModifiedDateTimeUTC", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastModifiedDateTimeUTC;
    @XmlElement(name = "RoRefs")
    protected ArrayOfRORef roRefs;

    /**
     * Ruft den Wert der dmsDealerID-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDMSDealerID() {
        // Because of field access, this getter's upper-case name has no effect on the XML element
        // name.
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
     * Ruft den Wert der appointmentDateTimeLocal-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getAppointmentDateTimeLocal() {
        // Returns the stored calendar itself. XMLGregorianCalendar is mutable, so changes made by
        // the caller show up in this appointment.
        return appointmentDateTimeLocal;
    }

    /**
     * Legt den Wert der appointmentDateTimeLocal-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setAppointmentDateTimeLocal(XMLGregorianCalendar value) {
        this.appointmentDateTimeLocal = value;
    }

    /**
     * Ruft den Wert der estimatedDeliveryDateTimeLocal-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getEstimatedDeliveryDateTimeLocal() {
        // Null both when the element is missing and when it carries xsi:nil.
        return estimatedDeliveryDateTimeLocal;
    }

    /**
     * Legt den Wert der estimatedDeliveryDateTimeLocal-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setEstimatedDeliveryDateTimeLocal(XMLGregorianCalendar value) {
        this.estimatedDeliveryDateTimeLocal = value;
    }

    /**
     * Ruft den Wert der dmsAppointmentStatus-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDMSAppointmentStatus() {
        return dmsAppointmentStatus;
    }

    /**
     * Legt den Wert der dmsAppointmentStatus-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDMSAppointmentStatus(String value) {
        this.dmsAppointmentStatus = value;
    }

    /**
     * Ruft den Wert der paymentMethod-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Legt den Wert der paymentMethod-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPaymentMethod(String value) {
        this.paymentMethod = value;
    }

    /**
     * Ruft den Wert der inMileage-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getInMileage() {
        // Null when the element is missing or nil. BigDecimal is immutable, so the caller cannot
        // change the stored value through this reference.
        return inMileage;
    }

    /**
     * Legt den Wert der inMileage-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setInMileage(BigDecimal value) {
        this.inMileage = value;
    }

    /**
     * Ruft den Wert der saEmployeeID-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSAEmployeeID() {
        return saEmployeeID;
    }

    /**
     * Legt den Wert der saEmployeeID-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSAEmployeeID(String value) {
        this.saEmployeeID = value;
    }

    /**
     * Ruft den Wert der saEmployeeName-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSAEmployeeName() {
        return saEmployeeName;
    }

    /**
     * Legt den Wert der saEmployeeName-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSAEmployeeName(String value) {
        this.saEmployeeName = value;
    }

    /**
     * Ruft den Wert der customerComment-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCustomerComment() {
        return customerComment;
    }

    /**
     * Legt den Wert der customerComment-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCustomerComment(String value) {
        this.customerComment = value;
    }

    /**
     * Ruft den Wert der appointmentChannel-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAppointmentChannel() {
        return appointmentChannel;
    }

    /**
     * Legt den Wert der appointmentChannel-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAppointmentChannel(String value) {
        this.appointmentChannel = value;
    }

    /**
     * Ruft den Wert der additionalFields-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfAdditionalField }
     *
     */
    public ArrayOfAdditionalField getAdditionalFields() {
        // Null when the AdditionalFields element was absent, so check for null before reading its
        // list.
        return additionalFields;
    }

    /**
     * Legt den Wert der additionalFields-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfAdditionalField }
     *
     */
    public void setAdditionalFields(ArrayOfAdditionalField value) {
        this.additionalFields = value;
    }

    /**
     * Ruft den Wert der customers-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfCustomer }
     *
     */
    public ArrayOfCustomer getCustomers() {
        // Null when no Customers element was present.
        return customers;
    }

    /**
     * Legt den Wert der customers-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfCustomer }
     *
     */
    public void setCustomers(ArrayOfCustomer value) {
        this.customers = value;
    }

    /**
     * Ruft den Wert der vehicle-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link Vehicle }
     *
     */
    public Vehicle getVehicle() {
        // Null when no Vehicle element was present.
        return vehicle;
    }

    /**
     * Legt den Wert der vehicle-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link Vehicle }
     *
     */
    public void setVehicle(Vehicle value) {
        this.vehicle = value;
    }

    /**
     * Ruft den Wert der createDateTimeUTC-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getCreateDateTimeUTC() {
        return createDateTimeUTC;
    }

    /**
     * Legt den Wert der createDateTimeUTC-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setCreateDateTimeUTC(XMLGregorianCalendar value) {
        this.createDateTimeUTC = value;
    }

    /**
     * Ruft den Wert der lastModifiedDateTimeUTC-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getLastModifiedDateTimeUTC() {
        return lastModifiedDateTimeUTC;
    }

    /**
     * Legt den Wert der lastModifiedDateTimeUTC-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setLastModifiedDateTimeUTC(XMLGregorianCalendar value) {
        this.lastModifiedDateTimeUTC = value;
    }

    /**
     * Ruft den Wert der roRefs-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfRORef }
     *
     */
    public ArrayOfRORef getRoRefs() {
        // Null when no RoRefs element was present.
        return roRefs;
    }

    /**
     * Legt den Wert der roRefs-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfRORef }
     *
     */
    public void setRoRefs(ArrayOfRORef value) {
        this.roRefs = value;
    }

}
