/*
 * Holds the query part of a parts request: part number, description, model and vehicle
 * identification number, written by JAXB in that order.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.part;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartsGet", propOrder = { "partNumber", "partDescription", "model", "vin" })
public class PartsGet {

	// None of the four elements is required, so each null field is left out and only the criteria
	// that were set are sent.
	@XmlElement(name = "PartNumber")
	protected String partNumber;

	@XmlElement(name = "PartDescription")
	protected String partDescription;

	@XmlElement(name = "Model")
	protected String model;

	@XmlElement(name = "VIN")
	protected String vin;

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String value) {
		this.partNumber = value;
	}

	public String getPartDescription() {
		return partDescription;
	}

	public void setPartDescription(String value) {
		this.partDescription = value;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String value) {
		this.model = value;
	}

	// The accessor spells VIN in capitals while the field is vin; binding follows the field and
	// the element name given in the annotation.
	public String getVIN() {
		return vin;
	}

	public void setVIN(String value) {
		this.vin = value;
	}

}
