/*
 * Binds one vehicle record: identifiers, model data, colour and engine details as strings, the
 * last mileage as a BigDecimal, and an optional ArrayOfAdditionalField. The delivery date and the
 * model year stay strings, so their format passes through unchanged in both directions.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder gives the element order and must cover every field. Adding a field means adding its
 * name here as well.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Vehicle", propOrder = { "dmsVehicleNo", "vin", "licensePlateNo", "modelCode", "modelName", "modelYear", "lastMileage", "color", "engineType", "engineNo", "fuelType", "dateDelivered", "additionalFields" })
public class Vehicle {

	@XmlElement(name = "DMSVehicleNo")
	protected String dmsVehicleNo;

	@XmlElement(name = "VIN")
	protected String vin;

	@XmlElement(name = "LicensePlateNo")
	protected String licensePlateNo;

	@XmlElement(name = "ModelCode")
	protected String modelCode;

	@XmlElement(name = "ModelName")
	protected String modelName;

	@XmlElement(name = "ModelYear")
	protected String modelYear;

	// This element is required and nillable, so a null mileage is written as an element marked
	// xsi:nil rather than left out. BigDecimal keeps the decimal text exactly; for example,
	// 12345.50 keeps its scale of 2.
	@XmlElement(name = "LastMileage", required = true, nillable = true)
	protected BigDecimal lastMileage;

	@XmlElement(name = "Color")
	protected String color;

	@XmlElement(name = "EngineType")
	protected String engineType;

	@XmlElement(name = "EngineNo")
	protected String engineNo;

	@XmlElement(name = "FuelType")
	protected String fuelType;

	// A plain string rather than a date type, so the value is neither validated nor reformatted on
	// the way in or out.
	@XmlElement(name = "DateDelivered")
	protected String dateDelivered;

	@XmlElement(name = "AdditionalFields")
	protected ArrayOfAdditionalField additionalFields;

	public String getDMSVehicleNo() {
		return dmsVehicleNo;
	}

	public void setDMSVehicleNo(String value) {
		this.dmsVehicleNo = value;
	}

	public String getVIN() {
		return vin;
	}

	public void setVIN(String value) {
		this.vin = value;
	}

	public String getLicensePlateNo() {
		return licensePlateNo;
	}

	public void setLicensePlateNo(String value) {
		this.licensePlateNo = value;
	}

	public String getModelCode() {
		return modelCode;
	}

	public void setModelCode(String value) {
		this.modelCode = value;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String value) {
		this.modelName = value;
	}

	public String getModelYear() {
		return modelYear;
	}

	public void setModelYear(String value) {
		this.modelYear = value;
	}

	// Returns the stored BigDecimal. BigDecimal is immutable, so sharing it with callers cannot
	// change this vehicle.
	public BigDecimal getLastMileage() {
		return lastMileage;
	}

	public void setLastMileage(BigDecimal value) {
		this.lastMileage = value;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String value) {
		this.color = value;
	}

	public String getEngineType() {
		return engineType;
	}

	public void setEngineType(String value) {
		this.engineType = value;
	}

	public String getEngineNo() {
		return engineNo;
	}

	public void setEngineNo(String value) {
		this.engineNo = value;
	}

	public String getFuelType() {
		return fuelType;
	}

	public void setFuelType(String value) {
		this.fuelType = value;
	}

	public String getDateDelivered() {
		return dateDelivered;
	}

	public void setDateDelivered(String value) {
		this.dateDelivered = value;
	}

	// May return null when no AdditionalFields element was present. Callers must create and set a
	// wrapper before adding entries.
	public ArrayOfAdditionalField getAdditionalFields() {
		return additionalFields;
	}

	public void setAdditionalFields(ArrayOfAdditionalField value) {
		this.additionalFields = value;
	}

}
