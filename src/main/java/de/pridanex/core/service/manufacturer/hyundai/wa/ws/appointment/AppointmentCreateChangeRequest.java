/*
 * JAXB request wrapper for creating or changing an appointment: a TransactionHeader followed by
 * one Appointment, bound through their fields in that order.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AppointmentCreateChangeRequest", propOrder = {
        "transactionHeader",
        "appointment"
})
public class AppointmentCreateChangeRequest {

    // Neither element is marked required, so either getter can return null for an unmarshalled
    // request.
    @XmlElement(name = "TransactionHeader")
    protected TransactionHeader transactionHeader;
    @XmlElement(name = "Appointment")
    protected Appointment appointment;

    public TransactionHeader getTransactionHeader() {
        return transactionHeader;
    }

    public void setTransactionHeader(TransactionHeader value) {
        this.transactionHeader = value;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment value) {
        this.appointment = value;
    }

}
