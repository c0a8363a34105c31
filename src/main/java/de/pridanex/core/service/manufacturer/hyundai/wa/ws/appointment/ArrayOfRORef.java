/*
 * Wraps a sequence of RORef elements in one list that JAXB reads and fills through the field.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfRORef", propOrder = { "roRef" })
public class ArrayOfRORef {

	@XmlElement(name = "RORef", nillable = true)
	protected List<RORef> roRef;

	// Creates the list lazily, so the result is never null. Entries are added to this live list,
	// as there is no setter.
	public List<RORef> getRORef() {
		if (roRef == null) {
			roRef = new ArrayList<RORef>();
		}
		return this.roRef;
	}

}
