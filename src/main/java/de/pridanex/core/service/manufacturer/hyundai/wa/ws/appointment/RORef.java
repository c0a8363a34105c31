/*
 * Binds a single DMSRONo string element, and ArrayOfRORef collects these.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Verweis auf einen Auftrag zum Termin (Elementname angenommen)
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RORef", propOrder = { "dmsroNo" })
public class RORef {

	// This element is not nillable, so a null value is dropped from the output rather than written
	// as a nil element.
	@XmlElement(name = "DMSRONo")
	protected String dmsroNo;

	public String getDMSRONo() {
		return dmsroNo;
	}

	public void setDMSRONo(String value) {
		this.dmsroNo = value;
	}

}
