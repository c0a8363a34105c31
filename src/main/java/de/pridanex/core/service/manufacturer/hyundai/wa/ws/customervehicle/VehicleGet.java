package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VehicleGet complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="VehicleGet">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DMSDealerID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DMSVehicleNo" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="VIN" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="LicensePlateNo" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VehicleGet", propOrder = {
    "dmsDealerID",
    "dmsVehicleNo",
    "vin",
    "licensePlateNo"
})
public class VehicleGet {

    // All four elements are optional strings, and a null field is omitted entirely. This class
    // does not state which combination must be filled. Element names are matched case-sensitively,
    // and the order on the wire follows propOrder.
    @XmlElement(name = "DMSDealerID")
    protected String dmsDealerID;
    @XmlElement(name = "DMSVehicleNo")
    protected String dmsVehicleNo;
    // These fields share element names with Vehicle but are separate fields; nothing here copies
    // values between the two classes.
    @XmlElement(name = "VIN")
    protected String vin;
    @XmlElement(name = "LicensePlateNo")
    protected String licensePlateNo;

    /**
     * Gets the value of the dmsDealerID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDMSDealerID() {
        // Returns null when DMSDealerID was not set or was absent.
        return dmsDealerID;
    }

    /**
     * Sets the value of the dmsDealerID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDMSDealerID(String value) {
        this.dmsDealerID = value;
    }

    /**
     * Gets the value of the dmsVehicleNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDMSVehicleNo() {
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

}
