package de.pridanex.services.dmsserverupdates.types;

import de.pridanex.services.Adapter1;
import de.pridanex.services.types.DownloadInformation;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for Service complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="Service">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="versionDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="package" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="build" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="api_major" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="api_minor" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="beta" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="date" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="downloadInformation" type="DownloadInformation" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Service", propOrder = { "name", "description", "versionDescription", "_package", "build", "version",
		"apiMajor", "apiMinor", "beta", "date", "downloadInformation" })
public class Service {

	// name is mandatory in the schema only, so unmarshalling without validation can leave it null.
	@XmlElement(required = true)
	protected String name;
	// description and versionDescription are optional (minOccurs 0) and null when absent.
	protected String description;
	protected String versionDescription;
	// package is a Java keyword, so the field is _package and is mapped back to the element
	// package. propOrder must use "_package", not "package".
	@XmlElement(name = "package", required = true)
	protected String _package;
	// This is a primitive, so an absent build element reads as 0.
	protected int build;
	// This is mandatory in the schema only.
	@XmlElement(required = true)
	protected String version;
	// The XML name is api_major. Together with apiMinor, an absent element reads as 0.
	@XmlElement(name = "api_major")
	protected int apiMajor;
	// The XML name is api_minor, and propOrder uses apiMinor.
	@XmlElement(name = "api_minor")
	protected int apiMinor;
	// This is a primitive boolean, so an absent beta element reads as false.
	protected boolean beta;
	// The Date is converted through Adapter1 as a String-typed xs:dateTime. It is mandatory only
	// in the schema.
	@XmlElement(required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Date date;
	// Unlike Core, API, Client, ACU and Java, this is optional here (minOccurs 0, not required).
	// Null is valid both when reading and when writing.
	protected DownloadInformation downloadInformation;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the versionDescription property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVersionDescription() {
		return versionDescription;
	}

	/**
	 * Sets the value of the versionDescription property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVersionDescription(String value) {
		this.versionDescription = value;
	}

	/**
	 * Gets the value of the package property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPackage() {
		// The accessor keeps the XML name while the field carries the underscore.
		return _package;
	}

	/**
	 * Sets the value of the package property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setPackage(String value) {
		this._package = value;
	}

	/**
	 * Gets the value of the build property.
	 * 
	 */
	public int getBuild() {
		return build;
	}

	/**
	 * Sets the value of the build property.
	 * 
	 */
	public void setBuild(int value) {
		this.build = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Gets the value of the apiMajor property.
	 * 
	 */
	public int getApiMajor() {
		return apiMajor;
	}

	/**
	 * Sets the value of the apiMajor property.
	 * 
	 */
	public void setApiMajor(int value) {
		this.apiMajor = value;
	}

	/**
	 * Gets the value of the apiMinor property.
	 * 
	 */
	public int getApiMinor() {
		return apiMinor;
	}

	/**
	 * Sets the value of the apiMinor property.
	 * 
	 */
	public void setApiMinor(int value) {
		this.apiMinor = value;
	}

	/**
	 * Gets the value of the beta property.
	 * 
	 */
	public boolean isBeta() {
		return beta;
	}

	/**
	 * Sets the value of the beta property.
	 * 
	 */
	public void setBeta(boolean value) {
		this.beta = value;
	}

	/**
	 * Gets the value of the date property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Sets the value of the date property.
	 * 
	 * @param value allowed object is {@link Date }
	 * 
	 */
	public void setDate(Date value) {
		this.date = value;
	}

	/**
	 * Gets the value of the downloadInformation property.
	 * 
	 * @return possible object is {@link DownloadInformation }
	 * 
	 */
	public DownloadInformation getDownloadInformation() {
		return downloadInformation;
	}

	/**
	 * Sets the value of the downloadInformation property.
	 * 
	 * @param value allowed object is {@link DownloadInformation }
	 * 
	 */
	public void setDownloadInformation(DownloadInformation value) {
		this.downloadInformation = value;
	}

}
