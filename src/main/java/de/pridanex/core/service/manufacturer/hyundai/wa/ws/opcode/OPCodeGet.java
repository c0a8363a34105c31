package de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for OPCodeGet complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="OPCodeGet">
 *     &lt;complexContent>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *             &lt;sequence>
 *                 &lt;element name="DMSDealerID" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *                 &lt;element name="OPCode" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *                 &lt;element name="OPDescription" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *                 &lt;element name="ModelCode" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *                 &lt;element name="CustomerID" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *                 &lt;element name="VehicleID" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *                 &lt;element name="DMSAppointmentNo"
 *                 type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                 &lt;element name="DMSRepairOrderNo"
 *                 type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *             &lt;/sequence>
 *         &lt;/restriction>
 *     &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OPCodeGet", propOrder = {"dmsDealerID", "opCode", "opDescription", "modelCode", "customerID",
		"vehicleID", "dmsAppointmentNo", "dmsRepairOrderNo"})
public class OPCodeGet {

	// All eight elements are optional strings. A null field is left out of the request, while an
	// empty string is sent as an empty element, so the two can mean different things to the peer.
	@XmlElement(name = "DMSDealerID")
	protected String dmsDealerID;
	// Element matching is case-sensitive, so the name attribute must keep the exact XML spelling
	// (OPCode) even though the field is camel case.
	@XmlElement(name = "OPCode")
	protected String opCode;
	@XmlElement(name = "OPDescription")
	protected String opDescription;
	@XmlElement(name = "ModelCode")
	protected String modelCode;
	@XmlElement(name = "CustomerID")
	protected String customerID;
	@XmlElement(name = "VehicleID")
	protected String vehicleID;
	// The appointment and repair order numbers are independent fields. Nothing here requires
	// either one or keeps them consistent with each other.
	@XmlElement(name = "DMSAppointmentNo")
	protected String dmsAppointmentNo;
	@XmlElement(name = "DMSRepairOrderNo")
	protected String dmsRepairOrderNo;

	/**
	 * Gets the value of the dmsDealerID property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getDMSDealerID() {
		return dmsDealerID;
	}

	/**
	 * Sets the value of the dmsDealerID property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setDMSDealerID(String value) {
		this.dmsDealerID = value;
	}

	/**
	 * Gets the value of the opCode property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getOPCode() {
		return opCode;
	}

	/**
	 * Sets the value of the opCode property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setOPCode(String value) {
		this.opCode = value;
	}

	/**
	 * Gets the value of the opDescription property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getOPDescription() {
		return opDescription;
	}

	/**
	 * Sets the value of the opDescription property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setOPDescription(String value) {
		this.opDescription = value;
	}

	/**
	 * Gets the value of the modelCode property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getModelCode() {
		return modelCode;
	}

	/**
	 * Sets the value of the modelCode property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setModelCode(String value) {
		this.modelCode = value;
	}

	/**
	 * Gets the value of the customerID property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getCustomerID() {
		return customerID;
	}

	/**
	 * Sets the value of the customerID property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setCustomerID(String value) {
		this.customerID = value;
	}

	/**
	 * Gets the value of the vehicleID property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getVehicleID() {
		return vehicleID;
	}

	/**
	 * Sets the value of the vehicleID property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setVehicleID(String value) {
		this.vehicleID = value;
	}

	/**
	 * Gets the value of the dmsAppointmentNo property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getDMSAppointmentNo() {
		return dmsAppointmentNo;
	}

	/**
	 * Sets the value of the dmsAppointmentNo property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setDMSAppointmentNo(String value) {
		this.dmsAppointmentNo = value;
	}

	/**
	 * Gets the value of the dmsRepairOrderNo property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getDMSRepairOrderNo() {
		return dmsRepairOrderNo;
	}

	/**
	 * Sets the value of the dmsRepairOrderNo property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setDMSRepairOrderNo(String value) {
		this.dmsRepairOrderNo = value;
	}

}
