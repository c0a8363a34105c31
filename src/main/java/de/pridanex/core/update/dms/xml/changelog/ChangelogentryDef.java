package de.pridanex.core.update.dms.xml.changelog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java-Klasse für changelogentry_def complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="changelogentry_def">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="type" use="required" type="entryType" />
 *       &lt;attribute name="log" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="svnrev" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "changelogentry_def", propOrder = { "content" })
public class ChangelogentryDef {

	// Holds the element text. With @XmlValue the class may have no other mapped elements, only
	// attributes.
	@XmlValue
	protected String content;
	// The schema requires type and log. They can still be null on objects built in code.
	@XmlAttribute(name = "type", required = true)
	protected EntryType type;
	@XmlAttribute(name = "log", required = true)
	protected String log;
	// Optional, and null when the attribute is absent.
	@XmlAttribute(name = "svnrev")
	protected Integer svnrev;

	/**
	 * Ruft den Wert der content-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Legt den Wert der content-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setContent(String value) {
		this.content = value;
	}

	/**
	 * Ruft den Wert der type-Eigenschaft ab.
	 * 
	 * @return possible object is {@link EntryType }
	 * 
	 */
	public EntryType getType() {
		return type;
	}

	/**
	 * Legt den Wert der type-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link EntryType }
	 * 
	 */
	public void setType(EntryType value) {
		this.type = value;
	}

	/**
	 * Ruft den Wert der log-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLog() {
		return log;
	}

	/**
	 * Legt den Wert der log-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setLog(String value) {
		this.log = value;
	}

	/**
	 * Ruft den Wert der svnrev-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getSvnrev() {
		return svnrev;
	}

	/**
	 * Legt den Wert der svnrev-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setSvnrev(Integer value) {
		this.svnrev = value;
	}

}
