/*
 * JAXB wrapper for a sequence of Address elements. Because the elements are nillable, list entries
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
@XmlType(name = "ArrayOfAddress", propOrder = { "address" })
public class ArrayOfAddress {

	@XmlElement(name = "Address", nillable = true)
	protected List<Address> address;

	public List<Address> getAddress() {
		// Created on first access, so the getter never returns null and callers fill the returned
		// live list.
		if (address == null) {
			address = new ArrayList<Address>();
		}
		return this.address;
	}

}
