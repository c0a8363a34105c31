/*
 * Metadata sent with each parts request and carried back in the reply: country, dealer, DMS,
 * partner and interface identifiers, credentials, a transaction id, an employee number and a UTC
 * timestamp. JAXB reads and writes the fields directly in the propOrder sequence, so the getters
 * and setters serve only Java callers. Every string element is optional and is left out of the XML
 * when its field is null.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.part;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * propOrder lists Java field names, not XML element names; renaming a field without updating this
 * list makes JAXB reject the class when the binding context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransactionHeader", propOrder = { "countryID", "dealerID", "dealerLocalTimezoneUTCOffset", "dmsCode", "dmsVersion", "pridaNexUrl", "documentVersion", "username", "password", "transactionId", "transactionDateTimeUTC", "partnerID", "interfaceID", "dmsEmployeeNo" })
public class TransactionHeader {

	@XmlElement(name = "CountryID")
	protected String countryID;

	@XmlElement(name = "DealerID")
	protected String dealerID;

	// Kept as free text; nothing here parses it or checks the offset format.
	@XmlElement(name = "DealerLocalTimezoneUTCOffset")
	protected String dealerLocalTimezoneUTCOffset;

	@XmlElement(name = "DMSCode")
	protected String dmsCode;

	@XmlElement(name = "DMSVersion")
	protected String dmsVersion;

	@XmlElement(name = "PridaNexUrl")
	protected String pridaNexUrl;

	@XmlElement(name = "DocumentVersion")
	protected String documentVersion;

	@XmlElement(name = "Username")
	protected String username;

	// Written into the XML as plain element text, exactly as set.
	@XmlElement(name = "Password")
	protected String password;

	@XmlElement(name = "TransactionId")
	protected String transactionId;

	// The only element here marked required and nillable: when the field is null, the marshalled
	// XML still contains the element, flagged with xsi:nil, instead of leaving it out.
	@XmlElement(name = "TransactionDateTimeUTC", required = true, nillable = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar transactionDateTimeUTC;

	@XmlElement(name = "PartnerID")
	protected String partnerID;

	@XmlElement(name = "InterfaceID")
	protected String interfaceID;

	@XmlElement(name = "DmsEmployeeNo")
	protected String dmsEmployeeNo;

	public String getCountryID() {
		return countryID;
	}

	public void setCountryID(String value) {
		this.countryID = value;
	}

	public String getDealerID() {
		return dealerID;
	}

	public void setDealerID(String value) {
		this.dealerID = value;
	}

	public String getDealerLocalTimezoneUTCOffset() {
		return dealerLocalTimezoneUTCOffset;
	}

	public void setDealerLocalTimezoneUTCOffset(String value) {
		this.dealerLocalTimezoneUTCOffset = value;
	}

	// The accessor spells DMS in capitals while the field is dmsCode; binding goes by the field,
	// so the accessor name has no effect on the XML.
	public String getDMSCode() {
		return dmsCode;
	}

	public void setDMSCode(String value) {
		this.dmsCode = value;
	}

	public String getDMSVersion() {
		return dmsVersion;
	}

	public void setDMSVersion(String value) {
		this.dmsVersion = value;
	}

	public String getPridaNexUrl() {
		return pridaNexUrl;
	}

	public void setPridaNexUrl(String value) {
		this.pridaNexUrl = value;
	}

	public String getDocumentVersion() {
		return documentVersion;
	}

	public void setDocumentVersion(String value) {
		this.documentVersion = value;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String value) {
		this.username = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String value) {
		this.transactionId = value;
	}

	public XMLGregorianCalendar getTransactionDateTimeUTC() {
		return transactionDateTimeUTC;
	}

	// Accepts any XMLGregorianCalendar; nothing here normalises it to UTC, so the caller must
	// supply a value already expressed in UTC.
	public void setTransactionDateTimeUTC(XMLGregorianCalendar value) {
		this.transactionDateTimeUTC = value;
	}

	public String getPartnerID() {
		return partnerID;
	}

	public void setPartnerID(String value) {
		this.partnerID = value;
	}

	public String getInterfaceID() {
		return interfaceID;
	}

	public void setInterfaceID(String value) {
		this.interfaceID = value;
	}

	public String getDmsEmployeeNo() {
		return dmsEmployeeNo;
	}

	public void setDmsEmployeeNo(String value) {
		this.dmsEmployeeNo = value;
	}

}
