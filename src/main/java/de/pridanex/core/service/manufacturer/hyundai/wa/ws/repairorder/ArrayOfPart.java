/*
 * Wraps a repeated Part element so that a group of part lines forms one nested XML element.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfPart", propOrder = { "part" })
public class ArrayOfPart {

	@XmlElement(name = "Part", nillable = true)
	protected List<Part> part;

	// First call creates the list; every call returns that same live list, so parts are added
	// through it, in the order they will be marshalled.
	public List<Part> getPart() {
		if (part == null) {
			part = new ArrayList<Part>();
		}
		return this.part;
	}

}
