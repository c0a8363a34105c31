/*
 * Wraps a list of AdditionalField entries so that JAXB can map repeated AdditionalField elements
 * inside one container element.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAdditionalField", propOrder = { "additionalField" })
public class ArrayOfAdditionalField {

	// nillable lets a null entry in the list be written as an element marked xsi:nil instead of
	// being dropped.
	@XmlElement(name = "AdditionalField", nillable = true)
	protected List<AdditionalField> additionalField;

	// Creates the list on first read and returns the live list, so callers add entries to it
	// directly; there is no setter.
	public List<AdditionalField> getAdditionalField() {
		if (additionalField == null) {
			additionalField = new ArrayList<AdditionalField>();
		}
		return this.additionalField;
	}

}
