/*
 * JAXB wrapper for a sequence of Customer elements. Because the elements are nillable, list
 * entries may be null.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfCustomer", propOrder = { "customer" })
public class ArrayOfCustomer {

	@XmlElement(name = "Customer", nillable = true)
	protected List<Customer> customer;

	public List<Customer> getCustomer() {
		// Created on first access, so the getter never returns null and callers fill the returned
		// live list.
		if (customer == null) {
			customer = new ArrayList<Customer>();
		}
		return this.customer;
	}

}
