/*
 * Maps a customer record to XML field by field: plain strings for identity and name parts, wrapper
 * objects for the address, contact and extra-field lists, and two UTC timestamps. Collections are
 * held as ArrayOf wrappers, so each one marshals as an outer element around its repeated entries,
 * for example Addresses containing Address elements. Setters only store the given reference, and
 * nothing is copied or validated.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * propOrder fixes the element sequence on output and must name every field. Adding a field without
 * listing it here makes JAXBContext creation fail with an annotation error.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Customer", propOrder = { "dmsDealerID", "customerInfoType", "dmsCustomerNo", "lastName", "middleName", "firstName", "fullName", "salutation", "email", "addresses", "contacts", "additionalFields", "createDateTimeUTC", "lastModifiedDateTimeUTC" })
public class Customer {

	@XmlElement(name = "DMSDealerID")
	protected String dmsDealerID;

	@XmlElement(name = "CustomerInfoType")
	protected String customerInfoType;

	@XmlElement(name = "DMSCustomerNo")
	protected String dmsCustomerNo;

	@XmlElement(name = "LastName")
	protected String lastName;

	@XmlElement(name = "MiddleName")
	protected String middleName;

	@XmlElement(name = "FirstName")
	protected String firstName;

	@XmlElement(name = "FullName")
	protected String fullName;

	@XmlElement(name = "Salutation")
	protected String salutation;

	@XmlElement(name = "Email")
	protected String email;

	// A null wrapper is left out on output because this element is not nillable. A wrapper with an
	// empty list writes an empty Addresses element.
	@XmlElement(name = "Addresses")
	protected ArrayOfAddress addresses;

	@XmlElement(name = "Contacts")
	protected ArrayOfContact contacts;

	@XmlElement(name = "AdditionalFields")
	protected ArrayOfAdditionalField additionalFields;

	// This element is required and nillable. When the field is null, JAXB still writes the
	// element, marked with xsi:nil, instead of leaving it out.
	@XmlElement(name = "CreateDateTimeUTC", required = true, nillable = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar createDateTimeUTC;

	@XmlElement(name = "LastModifiedDateTimeUTC", required = true, nillable = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar lastModifiedDateTimeUTC;

	public String getDMSDealerID() {
		return dmsDealerID;
	}

	public void setDMSDealerID(String value) {
		this.dmsDealerID = value;
	}

	public String getCustomerInfoType() {
		return customerInfoType;
	}

	public void setCustomerInfoType(String value) {
		this.customerInfoType = value;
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

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String value) {
		this.middleName = value;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String value) {
		this.firstName = value;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String value) {
		this.fullName = value;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String value) {
		this.salutation = value;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	// Returns the wrapper itself, which may be null. Unlike the list getters inside the wrappers,
	// nothing is created here on demand.
	public ArrayOfAddress getAddresses() {
		return addresses;
	}

	public void setAddresses(ArrayOfAddress value) {
		this.addresses = value;
	}

	public ArrayOfContact getContacts() {
		return contacts;
	}

	public void setContacts(ArrayOfContact value) {
		this.contacts = value;
	}

	public ArrayOfAdditionalField getAdditionalFields() {
		return additionalFields;
	}

	public void setAdditionalFields(ArrayOfAdditionalField value) {
		this.additionalFields = value;
	}

	// The calendar is returned as stored. XMLGregorianCalendar is mutable, so changes made through
	// the returned object alter this customer.
	public XMLGregorianCalendar getCreateDateTimeUTC() {
		return createDateTimeUTC;
	}

	public void setCreateDateTimeUTC(XMLGregorianCalendar value) {
		this.createDateTimeUTC = value;
	}

	public XMLGregorianCalendar getLastModifiedDateTimeUTC() {
		return lastModifiedDateTimeUTC;
	}

	public void setLastModifiedDateTimeUTC(XMLGregorianCalendar value) {
		this.lastModifiedDateTimeUTC = value;
	}

}
