/*
 * Wraps repeated AdditionalField elements in a list that JAXB fills and reads directly through the
 * field.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAdditionalField", propOrder = { "additionalField" })
public class ArrayOfAdditionalField {

	@XmlElement(name = "AdditionalField", nillable = true)
	protected List<AdditionalField> additionalField;

	// Creates the list lazily, so it never returns null. An empty list writes no AdditionalField
	// children. Add entries to the returned list.
	public List<AdditionalField> getAdditionalField() {
		if (additionalField == null) {
			additionalField = new ArrayList<AdditionalField>();
		}
		return this.additionalField;
	}

}
