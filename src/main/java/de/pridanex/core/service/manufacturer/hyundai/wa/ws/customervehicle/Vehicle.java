package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Vehicle complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Vehicle">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DMSVehicleNo" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="VIN" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="LicensePlateNo" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ModelCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ModelName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ModelYear" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="LastMileage" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="Color" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="EngineType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="EngineNo" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="FuelType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DateDelivered" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AdditionalFields" type="{http://wa.dms.webservice}ArrayOfAdditionalField" minOccurs="0"/>
 *         &lt;element name="Campaigns" type="{http://wa.dms.webservice}ArrayOfCampaign" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Vehicle", propOrder = {
    "dmsVehicleNo",
    "vin",
    "licensePlateNo",
    "modelCode",
    "modelName",
    "modelYear",
    "lastMileage",
    "color",
    "engineType",
    "engineNo",
    "fuelType",
    "dateDelivered",
    "additionalFields",
    "campaigns"
})
public class Vehicle {

    // Fields are bound directly because of field access, so the field names must stay in step with
    // the propOrder list. The marshalled element order comes from propOrder, not from field order.
    // Each annotation name must match the schema spelling exactly, including case; an element
    // whose name differs is not bound to the field. Every element except LastMileage is optional,
    // so a null field is left out of the XML.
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
    // ModelYear is a plain string in the schema, so no numeric parsing or range check happens
    // here.
    @XmlElement(name = "ModelYear")
    protected String modelYear;
    // LastMileage is the only element here without minOccurs="0". Because it is required and
    // nillable, a null value is still written, as an empty element with xsi:nil="true", rather
    // than omitted. BigDecimal keeps the digits as sent, e.g. "12345.50" keeps scale 2 and is not
    // equal to "12345.5" under equals.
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
    // DateDelivered is a plain string in the schema, so the text passes through as received, with
    // no date parsing or format check.
    @XmlElement(name = "DateDelivered")
    protected String dateDelivered;
    // AdditionalFields and Campaigns are wrapper types. A null field means the element is absent,
    // which is not the same as a present wrapper that holds no entries.
    @XmlElement(name = "AdditionalFields")
    protected ArrayOfAdditionalField additionalFields;
    @XmlElement(name = "Campaigns")
    protected ArrayOfCampaign campaigns;

    /**
     * Gets the value of the dmsVehicleNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDMSVehicleNo() {
        // Returns null when the element was absent from the received XML; this holds for every
        // String getter in this class.
        return dmsVehicleNo;
    }

    /**
     * Sets the value of the dmsVehicleNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDMSVehicleNo(String value) {
        // Setters store the value as given, with no checks. A null value makes the element
        // disappear on the next marshal.
        this.dmsVehicleNo = value;
    }

    /**
     * Gets the value of the vin property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVIN() {
        return vin;
    }

    /**
     * Sets the value of the vin property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVIN(String value) {
        this.vin = value;
    }

    /**
     * Gets the value of the licensePlateNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLicensePlateNo() {
        return licensePlateNo;
    }

    /**
     * Sets the value of the licensePlateNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLicensePlateNo(String value) {
        this.licensePlateNo = value;
    }

    /**
     * Gets the value of the modelCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModelCode() {
        return modelCode;
    }

    /**
     * Sets the value of the modelCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModelCode(String value) {
        this.modelCode = value;
    }

    /**
     * Gets the value of the modelName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * Sets the value of the modelName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModelName(String value) {
        this.modelName = value;
    }

    /**
     * Gets the value of the modelYear property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModelYear() {
        return modelYear;
    }

    /**
     * Sets the value of the modelYear property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModelYear(String value) {
        this.modelYear = value;
    }

    /**
     * Gets the value of the lastMileage property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getLastMileage() {
        // May be null when the element arrived as xsi:nil, so check for null before any
        // arithmetic.
        return lastMileage;
    }

    /**
     * Sets the value of the lastMileage property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setLastMileage(BigDecimal value) {
        // Passing null here produces a nil element, not an omitted one, because the field is
        // required and nillable.
        this.lastMileage = value;
    }

    /**
     * Gets the value of the color property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getColor() {
        return color;
    }

    /**
     * Sets the value of the color property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setColor(String value) {
        this.color = value;
    }

    /**
     * Gets the value of the engineType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEngineType() {
        return engineType;
    }

    /**
     * Sets the value of the engineType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEngineType(String value) {
        this.engineType = value;
    }

    /**
     * Gets the value of the engineNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEngineNo() {
        return engineNo;
    }

    /**
     * Sets the value of the engineNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEngineNo(String value) {
        this.engineNo = value;
    }

    /**
     * Gets the value of the fuelType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFuelType() {
        return fuelType;
    }

    /**
     * Sets the value of the fuelType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFuelType(String value) {
        this.fuelType = value;
    }

    /**
     * Gets the value of the dateDelivered property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDateDelivered() {
        return dateDelivered;
    }

    /**
     * Sets the value of the dateDelivered property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDateDelivered(String value) {
        this.dateDelivered = value;
    }

    /**
     * Gets the value of the additionalFields property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfAdditionalField }
     *     
     */
    public ArrayOfAdditionalField getAdditionalFields() {
        // Null when the AdditionalFields element was absent.
        return additionalFields;
    }

    /**
     * Sets the value of the additionalFields property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfAdditionalField }
     *     
     */
    public void setAdditionalFields(ArrayOfAdditionalField value) {
        this.additionalFields = value;
    }

    /**
     * Gets the value of the campaigns property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfCampaign }
     *     
     */
    public ArrayOfCampaign getCampaigns() {
        // Null when the Campaigns element was absent.
        return campaigns;
    }

    /**
     * Sets the value of the campaigns property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfCampaign }
     *     
     */
    public void setCampaigns(ArrayOfCampaign value) {
        this.campaigns = value;
    }

}
