/*
 * JAXB wrapper for a sequence of Contact elements. Because the elements are nillable, list entries
 * may be null.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfContact", propOrder = { "contact" })
public class ArrayOfContact {

	@XmlElement(name = "Contact", nillable = true)
	protected List<Contact> contact;

	public List<Contact> getContact() {
		// Created on first access, so the getter never returns null and callers fill the returned
		// live list.
		if (contact == null) {
			contact = new ArrayList<Contact>();
		}
		return this.contact;
	}

}
