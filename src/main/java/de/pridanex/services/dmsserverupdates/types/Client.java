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
 * Java class for Client complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="Client">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="build" type="{http://www.w3.org/2001/XMLSchema}int"/>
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
@XmlType(name = "Client", propOrder = { "build", "version", "date", "downloadInformation" })
public class Client {
	// build is a primitive, so an absent element reads as 0 and cannot be told apart from a real
	// build 0.
	protected int build;
	// version is a string here, unlike the int version in ACU. It is mandatory in the schema only,
	// so it may still be null.
	@XmlElement(required = true)
	protected String version;
	// The Date is converted through Adapter1, with String as the XML value type and xs:dateTime in
	// the schema.
	@XmlElement(required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Date date;

	// This is mandatory in the schema only, so null is possible after unmarshalling without
	// validation.
	@XmlElement(required = true)
	protected DownloadInformation downloadInformation;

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
