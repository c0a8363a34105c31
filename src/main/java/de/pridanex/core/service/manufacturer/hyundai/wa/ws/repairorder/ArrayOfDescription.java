/*
 * Wraps a repeated Description element so that all descriptions travel inside one enclosing
 * element.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfDescription", propOrder = { "description" })
public class ArrayOfDescription {

	@XmlElement(name = "Description", nillable = true)
	protected List<Description> description;

	// Creates the list on demand and returns the live instance rather than a copy, so edits made
	// by the caller are written out, and a null entry is written as a nil element.
	public List<Description> getDescription() {
		if (description == null) {
			description = new ArrayList<Description>();
		}
		return this.description;
	}

}
