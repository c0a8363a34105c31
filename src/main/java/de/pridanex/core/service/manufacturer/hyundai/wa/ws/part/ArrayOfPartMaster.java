/*
 * Wraps the repeated PartMaster elements of a parts reply in a list that JAXB fills while
 * unmarshalling.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.part;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfPartMaster", propOrder = { "partMaster" })
public class ArrayOfPartMaster {

	// Null entries are allowed and written as nil PartMaster elements.
	@XmlElement(name = "PartMaster", nillable = true)
	protected List<PartMaster> partMaster;

	// Lazily creates the list and returns the live instance, so a reply without parts yields an
	// empty list and callers add entries through it.
	public List<PartMaster> getPartMaster() {
		if (partMaster == null) {
			partMaster = new ArrayList<PartMaster>();
		}
		return this.partMaster;
	}

}
