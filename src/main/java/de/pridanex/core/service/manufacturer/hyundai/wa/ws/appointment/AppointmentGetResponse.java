/*
 * JAXB binding of the AppointmentGet result returned by AppointmentSoap.appointmentGet. It carries
 * a transaction header, a result message and the list wrapper of appointments.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB bind the annotated fields directly, and propOrder fixes the element
 * order as TransactionHeader, ResultMessage, Appointments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AppointmentGetResponse", propOrder = { "transactionHeader", "resultMessage", "appointments" })
public class AppointmentGetResponse {

	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;

	@XmlElement(name = "ResultMessage")
	protected ResultMessage resultMessage;

	// Null when the element is absent. Unlike the list wrappers' getters, this getter creates no
	// default.
	@XmlElement(name = "Appointments")
	protected ArrayOfAppointment appointments;

	public TransactionHeader getTransactionHeader() {
		return transactionHeader;
	}

	public void setTransactionHeader(TransactionHeader value) {
		this.transactionHeader = value;
	}

	public ResultMessage getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(ResultMessage value) {
		this.resultMessage = value;
	}

	public ArrayOfAppointment getAppointments() {
		return appointments;
	}

	public void setAppointments(ArrayOfAppointment value) {
		this.appointments = value;
	}

}
