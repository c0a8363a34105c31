/*
 * Carries the customer lookup criteria for a get request: four optional strings that JAXB binds
 * straight from the fields. They are written in the order dealer ID, customer number, last name,
 * full name.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means the field annotations, not getter names such as getDMSDealerID, set the XML
 * element names. A field left null is left out of the marshalled XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerGet", propOrder = { "dmsDealerID", "dmsCustomerNo", "lastName", "fullName" })
public class CustomerGet {

	@XmlElement(name = "DMSDealerID")
	protected String dmsDealerID;

	@XmlElement(name = "DMSCustomerNo")
	protected String dmsCustomerNo;

	@XmlElement(name = "LastName")
	protected String lastName;

	@XmlElement(name = "FullName")
	protected String fullName;

	public String getDMSDealerID() {
		return dmsDealerID;
	}

	public void setDMSDealerID(String value) {
		this.dmsDealerID = value;
	}

	public String getDMSCustomerNo() {
		return dmsCustomerNo;
	}

	public void setDMSCustomerNo(String value) {
		this.dmsCustomerNo = value;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String value) {
		this.lastName = value;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String value) {
		this.fullName = value;
	}

}
