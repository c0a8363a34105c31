/*
 * Query criteria for the RepairOrderGet operation. JAXB field access writes the three fields as
 * DMSRONo, InvoicedYN and LastModifiedDateTimeFromUTC, in that order, and the accessors only read
 * and write the fields.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RepairOrderGet", propOrder = { "dmsroNo", "invoicedYN", "lastModifiedDateTimeFromUTC" })
public class RepairOrderGet {

	@XmlElement(name = "DMSRONo")
	protected String dmsroNo;

	// Kept as a plain string, so nothing here restricts or converts its value.
	@XmlElement(name = "InvoicedYN")
	protected String invoicedYN;

	// Required and nillable, so a null value is still written as an element marked xsi:nil instead
	// of being left out. A set value is sent as an XML Schema dateTime.
	@XmlElement(name = "LastModifiedDateTimeFromUTC", required = true, nillable = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar lastModifiedDateTimeFromUTC;

	public String getDMSRONo() {
		return dmsroNo;
	}

	public void setDMSRONo(String value) {
		this.dmsroNo = value;
	}

	public String getInvoicedYN() {
		return invoicedYN;
	}

	public void setInvoicedYN(String value) {
		this.invoicedYN = value;
	}

	public XMLGregorianCalendar getLastModifiedDateTimeFromUTC() {
		return lastModifiedDateTimeFromUTC;
	}

	public void setLastModifiedDateTimeFromUTC(XMLGregorianCalendar value) {
		this.lastModifiedDateTimeFromUTC = value;
	}

}
