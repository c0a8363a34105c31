package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Technician complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="Technician">
 *     &lt;complexContent>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *             &lt;sequence>
 *                 &lt;element name="TCEmployeeID" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *                 &lt;element name="TCEmployeeName" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *             &lt;/sequence>
 *         &lt;/restriction>
 *     &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Technician", propOrder = {"tcEmployeeID", "tcEmployeeName"})
public class Technician {

	// With field access JAXB reads and writes these fields directly, so logic added to the getters
	// or setters is bypassed during (un)marshalling. Both elements are optional, and an absent
	// element leaves the field null.
	@XmlElement(name = "TCEmployeeID")
	protected String tcEmployeeID;
	@XmlElement(name = "TCEmployeeName")
	protected String tcEmployeeName;

	/**
	 * Gets the value of the tcEmployeeID property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getTCEmployeeID() {
		return tcEmployeeID;
	}

	/**
	 * Sets the value of the tcEmployeeID property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setTCEmployeeID(String value) {
		this.tcEmployeeID = value;
	}

	/**
	 * Gets the value of the tcEmployeeName property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getTCEmployeeName() {
		return tcEmployeeName;
	}

	/**
	 * Sets the value of the tcEmployeeName property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setTCEmployeeName(String value) {
		this.tcEmployeeName = value;
	}

}
