/*
 * Binds one contact entry as type, value and ContactMethodYN strings, which JAXB writes field by
 * field in propOrder sequence.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class shares its simple name with the appointment package's Contact but is separate from
 * it, so imports decide which one is bound.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Contact", propOrder = { "contactType", "contactValue", "contactMethodYN" })
public class Contact {

	@XmlElement(name = "ContactType")
	protected String contactType;

	@XmlElement(name = "ContactValue")
	protected String contactValue;

	// Held as free text, so no value set is enforced here. A null value leaves the element out of
	// the output.
	@XmlElement(name = "ContactMethodYN")
	protected String contactMethodYN;

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String value) {
		this.contactType = value;
	}

	public String getContactValue() {
		return contactValue;
	}

	public void setContactValue(String value) {
		this.contactValue = value;
	}

	public String getContactMethodYN() {
		return contactMethodYN;
	}

	public void setContactMethodYN(String value) {
		this.contactMethodYN = value;
	}

}
