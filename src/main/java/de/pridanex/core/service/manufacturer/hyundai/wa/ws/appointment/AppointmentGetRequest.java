package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java-Klasse für AppointmentGetRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AppointmentGetRequest", propOrder = {
        "transactionHeader",
        "appointmentGet"
})
public class AppointmentGetRequest {

    // propOrder fixes the order as TransactionHeader, then AppointmentGet. Both elements are
    // optional and are left out when null.
    @XmlElement(name = "TransactionHeader")
    protected TransactionHeader transactionHeader;
    @XmlElement(name = "AppointmentGet")
    protected AppointmentGet appointmentGet;

    /**
     * Ruft den Wert der transactionHeader-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link TransactionHeader }
     *
     */
    public TransactionHeader getTransactionHeader() {
        return transactionHeader;
    }

    /**
     * Legt den Wert der transactionHeader-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link TransactionHeader }
     *
     */
    public void setTransactionHeader(TransactionHeader value) {
        this.transactionHeader = value;
    }

    /**
     * Ruft den Wert der appointmentGet-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link AppointmentGet }
     *
     */
    public AppointmentGet getAppointmentGet() {
        // Null when the request has no AppointmentGet element. Reading criteria from it without a
        // check then throws NullPointerException.
        return appointmentGet;
    }

    /**
     * Legt den Wert der appointmentGet-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link AppointmentGet }
     *
     */
    public void setAppointmentGet(AppointmentGet value) {
        this.appointmentGet = value;
    }

}
