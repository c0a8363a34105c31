/*
 * Wraps a repeated Employee element in a list that JAXB fills while unmarshalling a reply.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfEmployee", propOrder = { "employee" })
public class ArrayOfEmployee {

	// nillable lets the list hold null entries, which JAXB writes as Employee elements marked
	// xsi:nil.
	@XmlElement(name = "Employee", nillable = true)
	protected List<Employee> employee;

	// Creates the list on first call and returns the live list, so callers add entries through it;
	// a reply without Employee elements yields an empty list, not null.
	public List<Employee> getEmployee() {
		if (employee == null) {
			employee = new ArrayList<Employee>();
		}
		return this.employee;
	}

}
