/*
 * Binds one extra field as a name string followed by a value string, both free text with no
 * checks.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Any number of these sit inside ArrayOfAdditionalField in list order. Duplicate names stay
 * separate entries, because nothing here merges them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdditionalField", propOrder = { "additionalFieldName", "additionalFieldValue" })
public class AdditionalField {

	@XmlElement(name = "AdditionalFieldName")
	protected String additionalFieldName;

	@XmlElement(name = "AdditionalFieldValue")
	protected String additionalFieldValue;

	public String getAdditionalFieldName() {
		return additionalFieldName;
	}

	public void setAdditionalFieldName(String value) {
		this.additionalFieldName = value;
	}

	public String getAdditionalFieldValue() {
		return additionalFieldValue;
	}

	public void setAdditionalFieldValue(String value) {
		this.additionalFieldValue = value;
	}

}
