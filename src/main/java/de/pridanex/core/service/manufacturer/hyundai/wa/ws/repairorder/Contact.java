/*
 * Represents one way of reaching a customer as a type, a value and a flag, each an optional string
 * that JAXB writes as a Contact child element in that order.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Contact", propOrder = { "contactType", "contactValue", "contactMethodYN" })
public class Contact {

	@XmlElement(name = "ContactType")
	protected String contactType;

	@XmlElement(name = "ContactValue")
	protected String contactValue;

	// The flag is kept as text, so any string passes through unchanged; no conversion to boolean
	// happens on either side.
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
