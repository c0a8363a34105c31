package de.pridanex.services.dmsserverupdates.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExecutionCode complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="ExecutionCode">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="clazz" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="downloadURL" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="md5sum" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="size" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecutionCode", propOrder = { "clazz", "downloadURL", "md5Sum", "size" })
public class ExecutionCode {
	// The string fields are mandatory in the schema, but without validation any of them may be
	// null after unmarshalling.
	@XmlElement(required = true)
	protected String clazz;
	@XmlElement(required = true)
	protected String downloadURL;
	// The XML name is md5sum with a lower-case s, while the field is md5Sum. propOrder uses the
	// field name.
	@XmlElement(name = "md5sum", required = true)
	protected String md5Sum;
	// This is a long, so sizes beyond the int range are kept. An absent element reads as 0.
	protected long size;

	/**
	 * Gets the value of the clazz property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClazz() {
		return clazz;
	}

	/**
	 * Sets the value of the clazz property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setClazz(String value) {
		this.clazz = value;
	}

	/**
	 * Gets the value of the downloadURL property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDownloadURL() {
		return downloadURL;
	}

	/**
	 * Sets the value of the downloadURL property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDownloadURL(String value) {
		this.downloadURL = value;
	}

	/**
	 * Gets the value of the md5Sum property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMd5Sum() {
		return md5Sum;
	}

	/**
	 * Sets the value of the md5Sum property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setMd5Sum(String value) {
		this.md5Sum = value;
	}

	/**
	 * Gets the value of the size property.
	 * 
	 */
	public long getSize() {
		return size;
	}

	/**
	 * Sets the value of the size property.
	 * 
	 */
	public void setSize(long value) {
		this.size = value;
	}

}
