package de.pridanex.services.license.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="license" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="licenseVersion" type="{http://www.w3.org/2001/XMLSchema}int" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"license", "licenseVersion"})
@XmlRootElement(name = "RequestLicenseResponse")
public class RequestLicenseResponse {

	// Required and nillable: a null license is written as xsi:nil, and a nil element reads back as
	// null. The element is always present, but its value may not be.
	@XmlElement(required = true, nillable = true)
	protected String license;
	// Nillable for the same reason as license, which is why an Integer is used; a nil value reads
	// as null.
	@XmlElement(required = true, type = Integer.class, nillable = true)
	protected Integer licenseVersion;

	/**
	 * Gets the value of the license property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getLicense() {
		return license;
	}

	/**
	 * Sets the value of the license property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setLicense(String value) {
		this.license = value;
	}

	/**
	 * Gets the value of the licenseVersion property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getLicenseVersion() {
		// May be null when the response carried a nil value; check before unboxing.
		return licenseVersion;
	}

	/**
	 * Sets the value of the licenseVersion property.
	 *
	 * @param value
	 *            allowed object is {@link Integer }
	 *
	 */
	public void setLicenseVersion(Integer value) {
		this.licenseVersion = value;
	}

}
