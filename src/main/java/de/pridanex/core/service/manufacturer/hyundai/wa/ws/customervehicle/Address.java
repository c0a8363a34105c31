/*
 * Binds one address as seven string elements. It carries both a full-address form and separate
 * zip, country, city and street parts.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the output order as type, format type, full address, zip, country, city, street.
 * It must list each field, or JAXB context creation fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Address", propOrder = { "addressType", "addressFormatType", "fullAddress", "zipCode", "country", "city", "address1Street" })
public class Address {

	@XmlElement(name = "AddressType")
	protected String addressType;

	// Nothing here ties addressFormatType to whether fullAddress or the separate parts are filled.
	// Both sets are marshalled whenever they are non-null.
	@XmlElement(name = "AddressFormatType")
	protected String addressFormatType;

	@XmlElement(name = "FullAddress")
	protected String fullAddress;

	@XmlElement(name = "ZipCode")
	protected String zipCode;

	@XmlElement(name = "Country")
	protected String country;

	@XmlElement(name = "City")
	protected String city;

	// None of these elements is nillable, so null string fields are left out of the output.
	@XmlElement(name = "Address1Street")
	protected String address1Street;

	public String getAddressType() {
		return addressType;
	}

	public void setAddressType(String value) {
		this.addressType = value;
	}

	public String getAddressFormatType() {
		return addressFormatType;
	}

	public void setAddressFormatType(String value) {
		this.addressFormatType = value;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String value) {
		this.fullAddress = value;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String value) {
		this.zipCode = value;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String value) {
		this.country = value;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public String getAddress1Street() {
		return address1Street;
	}

	public void setAddress1Street(String value) {
		this.address1Street = value;
	}

}
