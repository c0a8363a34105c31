package de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for TransactionHeader complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TransactionHeader">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CountryID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DealerID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DealerLocalTimezoneUTCOffset" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DMSCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DMSVersion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PridaNexUrl" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DocumentVersion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Username" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Password" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TransactionId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TransactionDateTimeUTC" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="PartnerID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="InterfaceID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DmsEmployeeNo" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransactionHeader", propOrder = {
    "countryID",
    "dealerID",
    "dealerLocalTimezoneUTCOffset",
    "dmsCode",
    "dmsVersion",
    "pridaNexUrl",
    "documentVersion",
    "username",
    "password",
    "transactionId",
    "transactionDateTimeUTC",
    "partnerID",
    "interfaceID",
    "dmsEmployeeNo"
})
public class TransactionHeader {

    // Binding is by field access, and the marshalled element order comes from propOrder. Every
    // element except TransactionDateTimeUTC is optional, so null fields are left out of the XML.
    @XmlElement(name = "CountryID")
    protected String countryID;
    @XmlElement(name = "DealerID")
    protected String dealerID;
    // This is a free string in the schema, so no offset format is enforced here.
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
    // Username and Password are plain strings, passed through unchanged by the setter and getter.
    @XmlElement(name = "Username")
    protected String username;
    @XmlElement(name = "Password")
    protected String password;
    @XmlElement(name = "TransactionId")
    protected String transactionId;
    // This is the only element without minOccurs="0". Required plus nillable means a null value is
    // written as an empty element with xsi:nil="true" rather than left out. The calendar keeps
    // whatever timezone it was built with, and the UTC in the name is not enforced; for example, a
    // value with offset +02:00 is marshalled with that offset.
    @XmlElement(name = "TransactionDateTimeUTC", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar transactionDateTimeUTC;
    @XmlElement(name = "PartnerID")
    protected String partnerID;
    @XmlElement(name = "InterfaceID")
    protected String interfaceID;
    // The element name is DmsEmployeeNo, unlike DMSEmployeeNo in Employee. Names are matched
    // exactly, so the two spellings are not interchangeable.
    @XmlElement(name = "DmsEmployeeNo")
    protected String dmsEmployeeNo;

    /**
     * Gets the value of the countryID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCountryID() {
        return countryID;
    }

    /**
     * Sets the value of the countryID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCountryID(String value) {
        this.countryID = value;
    }

    /**
     * Gets the value of the dealerID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDealerID() {
        return dealerID;
    }

    /**
     * Sets the value of the dealerID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDealerID(String value) {
        this.dealerID = value;
    }

    /**
     * Gets the value of the dealerLocalTimezoneUTCOffset property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDealerLocalTimezoneUTCOffset() {
        return dealerLocalTimezoneUTCOffset;
    }

    /**
     * Sets the value of the dealerLocalTimezoneUTCOffset property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDealerLocalTimezoneUTCOffset(String value) {
        this.dealerLocalTimezoneUTCOffset = value;
    }

    /**
     * Gets the value of the dmsCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDMSCode() {
        // The getter is spelled getDMSCode while the field is dmsCode. Because access is by field,
        // the getter name has no effect on binding.
        return dmsCode;
    }

    /**
     * Sets the value of the dmsCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDMSCode(String value) {
        this.dmsCode = value;
    }

    /**
     * Gets the value of the dmsVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDMSVersion() {
        return dmsVersion;
    }

    /**
     * Sets the value of the dmsVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDMSVersion(String value) {
        this.dmsVersion = value;
    }

    /**
     * Gets the value of the pridaNexUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPridaNexUrl() {
        return pridaNexUrl;
    }

    /**
     * Sets the value of the pridaNexUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPridaNexUrl(String value) {
        this.pridaNexUrl = value;
    }

    /**
     * Gets the value of the documentVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumentVersion() {
        return documentVersion;
    }

    /**
     * Sets the value of the documentVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumentVersion(String value) {
        this.documentVersion = value;
    }

    /**
     * Gets the value of the username property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the value of the username property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUsername(String value) {
        this.username = value;
    }

    /**
     * Gets the value of the password property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Gets the value of the transactionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Sets the value of the transactionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransactionId(String value) {
        this.transactionId = value;
    }

    /**
     * Gets the value of the transactionDateTimeUTC property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getTransactionDateTimeUTC() {
        // May be null when the element arrived as xsi:nil.
        return transactionDateTimeUTC;
    }

    /**
     * Sets the value of the transactionDateTimeUTC property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setTransactionDateTimeUTC(XMLGregorianCalendar value) {
        // Null here produces a nil element on marshal, not an omitted one.
        this.transactionDateTimeUTC = value;
    }

    /**
     * Gets the value of the partnerID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPartnerID() {
        return partnerID;
    }

    /**
     * Sets the value of the partnerID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPartnerID(String value) {
        this.partnerID = value;
    }

    /**
     * Gets the value of the interfaceID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInterfaceID() {
        return interfaceID;
    }

    /**
     * Sets the value of the interfaceID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInterfaceID(String value) {
        this.interfaceID = value;
    }

    /**
     * Gets the value of the dmsEmployeeNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDmsEmployeeNo() {
        // The capitalisation follows the DmsEmployeeNo element, so it differs from
        // Employee.getDMSEmployeeNo.
        return dmsEmployeeNo;
    }

    /**
     * Sets the value of the dmsEmployeeNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDmsEmployeeNo(String value) {
        this.dmsEmployeeNo = value;
    }

}
