/*
 * Wraps a repeated Role element in a list that JAXB fills while unmarshalling.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfRole", propOrder = { "role" })
public class ArrayOfRole {

	// Null entries are allowed and written as nil Role elements.
	@XmlElement(name = "Role", nillable = true)
	protected List<Role> role;

	// Lazily creates the list and returns the live instance; there is no setter, so entries are
	// added through this list.
	public List<Role> getRole() {
		if (role == null) {
			role = new ArrayList<Role>();
		}
		return this.role;
	}

}
