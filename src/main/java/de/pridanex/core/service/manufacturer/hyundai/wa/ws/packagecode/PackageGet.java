package de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PackageGet complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="PackageGet">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DMSDealerID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PackageCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PackageDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ModelCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Mileage" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Category" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="VIN" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageGet", propOrder = { "dmsDealerID", "packageCode",
        "packageDescription", "modelCode", "mileage", "category", "vin" })
public class PackageGet {

    // Elements are written in propOrder order, so a renamed field needs its propOrder entry
    // changed too. Field access means JAXB bypasses the setters.
    @XmlElement(name = "DMSDealerID")
    protected String dmsDealerID;
    @XmlElement(name = "PackageCode")
    protected String packageCode;
    @XmlElement(name = "PackageDescription")
    protected String packageDescription;
    @XmlElement(name = "ModelCode")
    protected String modelCode;
    // Mileage travels as a string. No numeric parsing or range check happens here, so a value such
    // as "12,000" passes through exactly as given.
    @XmlElement(name = "Mileage")
    protected String mileage;
    // The category is free-form text, and no allowed values are checked here.
    @XmlElement(name = "Category")
    protected String category;
    // The field is vin, while the element name is VIN and the accessors are getVIN/setVIN. No
    // length or character check is applied.
    @XmlElement(name = "VIN")
    protected String vin;

    /**
     * Gets the value of the dmsDealerID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDMSDealerID() {
        // Every element in this type has minOccurs 0. A null field is therefore omitted when
        // marshalling, and the getters return null when the element was absent.
        return dmsDealerID;
    }

    /**
     * Sets the value of the dmsDealerID property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDMSDealerID(String value) {
        // An empty string, unlike null, is written as an empty DMSDealerID element rather than
        // left out.
        this.dmsDealerID = value;
    }

    /**
     * Gets the value of the packageCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPackageCode() {
        return packageCode;
    }

    /**
     * Sets the value of the packageCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPackageCode(String value) {
        this.packageCode = value;
    }

    /**
     * Gets the value of the packageDescription property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPackageDescription() {
        return packageDescription;
    }

    /**
     * Sets the value of the packageDescription property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPackageDescription(String value) {
        this.packageDescription = value;
    }

    /**
     * Gets the value of the modelCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getModelCode() {
        return modelCode;
    }

    /**
     * Sets the value of the modelCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setModelCode(String value) {
        this.modelCode = value;
    }

    /**
     * Gets the value of the mileage property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMileage() {
        return mileage;
    }

    /**
     * Sets the value of the mileage property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMileage(String value) {
        this.mileage = value;
    }

    /**
     * Gets the value of the category property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the value of the category property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCategory(String value) {
        this.category = value;
    }

    /**
     * Gets the value of the vin property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVIN() {
        return vin;
    }

    /**
     * Sets the value of the vin property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setVIN(String value) {
        this.vin = value;
    }

}
