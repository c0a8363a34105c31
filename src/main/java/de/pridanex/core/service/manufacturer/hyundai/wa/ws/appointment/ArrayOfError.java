/*
 * Wraps the repeated Error elements of an Errors block in a list that JAXB binds directly through
 * the field.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfError", propOrder = { "error" })
public class ArrayOfError {

	@XmlElement(name = "Error", nillable = true)
	protected List<Error> error;

	// Never returns null, because the list is created on the first call. Callers add entries to it
	// directly because no setter exists.
	public List<Error> getError() {
		if (error == null) {
			error = new ArrayList<Error>();
		}
		return this.error;
	}

}
