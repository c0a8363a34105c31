/*
 * JAXB wrapper for the Appointment elements, used as the Appointments part of
 * AppointmentGetResponse. Because the elements are nillable, entries may be null.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAppointment", propOrder = { "appointment" })
public class ArrayOfAppointment {

	@XmlElement(name = "Appointment", nillable = true)
	protected List<Appointment> appointment;

	public List<Appointment> getAppointment() {
		// Created on first access, so the getter never returns null and callers fill the live
		// list.
		if (appointment == null) {
			appointment = new ArrayList<Appointment>();
		}
		return this.appointment;
	}

}
