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
 * Java class for Java complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="Java">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="date" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="downloadInformation" type="DownloadInformation"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Java", propOrder = { "version", "date", "downloadInformation" })
public class Java {
	// version is a string and mandatory in the schema only. Without validation it may be null
	// after unmarshalling.
	@XmlElement(required = true)
	protected String version;
	// The Date is converted through Adapter1, with String as the XML value type and xs:dateTime in
	// the schema.
	@XmlElement(required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Date date;

	// This is required in the schema but not enforced on unmarshal without validation.
	@XmlElement(required = true)
	protected DownloadInformation downloadInformation;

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
