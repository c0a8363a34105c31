package de.pridanex.services.dmsupdates.types;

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
 * Java class for DMSUpdate complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="DMSUpdate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="updateNr" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="uuid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="dmsBuildNr" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="dmsVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="basedOnDmsBuild" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="hotDeployment" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="deploymentDuration" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="channel" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="date" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="downloadInformation" type="{http://pridanex.de/services/types/}DownloadInformation" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DMSUpdate", propOrder = {"updateNr", "uuid", "dmsBuildNr", "dmsVersion", "basedOnDmsBuild", "hotDeployment", "deploymentDuration", "channel", "date", "description", "downloadInformation"})
public class DMSUpdate {

	// The int fields in this class are required elements. When one is absent they read as 0, which
	// looks the same as a real 0.
	protected int updateNr;
	// Required by the schema, but only enforced when schema validation is enabled; otherwise an
	// absent uuid reads as null.
	@XmlElement(required = true)
	protected String uuid;
	protected int dmsBuildNr;
	@XmlElement(required = true)
	protected String dmsVersion;
	// Compared with a client's current build by whatever consumes this type. Like the other int
	// fields, it is 0 when absent.
	protected int basedOnDmsBuild;
	protected boolean hotDeployment;
	// The only optional number here, so null means the duration was not sent. Unboxing it without
	// a null check throws.
	protected Integer deploymentDuration;
	@XmlElement(required = true)
	protected String channel;
	// The XML value is bound as a String and Adapter1 converts it to and from Date. XmlSchemaType
	// only names the schema type dateTime. The parsing format therefore lives in Adapter1, not in
	// this class.
	@XmlElement(required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Date date;
	// Optional; null when the element is absent.
	protected String description;
	// Optional nested type from the shared types namespace; null when no download details were
	// sent.
	protected DownloadInformation downloadInformation;

	/**
	 * Gets the value of the updateNr property.
	 *
	 */
	public int getUpdateNr() {
		return updateNr;
	}

	/**
	 * Sets the value of the updateNr property.
	 *
	 */
	public void setUpdateNr(int value) {
		this.updateNr = value;
	}

	/**
	 * Gets the value of the uuid property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * Sets the value of the uuid property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setUuid(String value) {
		this.uuid = value;
	}

	/**
	 * Gets the value of the dmsBuildNr property.
	 *
	 */
	public int getDmsBuildNr() {
		return dmsBuildNr;
	}

	/**
	 * Sets the value of the dmsBuildNr property.
	 *
	 */
	public void setDmsBuildNr(int value) {
		this.dmsBuildNr = value;
	}

	/**
	 * Gets the value of the dmsVersion property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDmsVersion() {
		return dmsVersion;
	}

	/**
	 * Sets the value of the dmsVersion property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setDmsVersion(String value) {
		this.dmsVersion = value;
	}

	/**
	 * Gets the value of the basedOnDmsBuild property.
	 *
	 */
	public int getBasedOnDmsBuild() {
		return basedOnDmsBuild;
	}

	/**
	 * Sets the value of the basedOnDmsBuild property.
	 *
	 */
	public void setBasedOnDmsBuild(int value) {
		this.basedOnDmsBuild = value;
	}

	/**
	 * Gets the value of the hotDeployment property.
	 *
	 */
	public boolean isHotDeployment() {
		return hotDeployment;
	}

	/**
	 * Sets the value of the hotDeployment property.
	 *
	 */
	public void setHotDeployment(boolean value) {
		this.hotDeployment = value;
	}

	/**
	 * Gets the value of the deploymentDuration property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getDeploymentDuration() {
		return deploymentDuration;
	}

	/**
	 * Sets the value of the deploymentDuration property.
	 *
	 * @param value
	 *            allowed object is {@link Integer }
	 *
	 */
	public void setDeploymentDuration(Integer value) {
		this.deploymentDuration = value;
	}

	/**
	 * Gets the value of the channel property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * Sets the value of the channel property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setChannel(String value) {
		this.channel = value;
	}

	/**
	 * Gets the value of the date property.
	 *
	 * @return possible object is {@link Date }
	 *
	 */
	public Date getDate() {
		// Returns the stored Date itself, so changing the returned object changes this update.
		return date;
	}

	/**
	 * Sets the value of the date property.
	 *
	 * @param value
	 *            allowed object is {@link Date }
	 *
	 */
	public void setDate(Date value) {
		// Stores the given Date reference without copying it; later changes to the caller's Date
		// show up here.
		this.date = value;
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
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setDescription(String value) {
		this.description = value;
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
	 * @param value
	 *            allowed object is {@link DownloadInformation }
	 *
	 */
	public void setDownloadInformation(DownloadInformation value) {
		this.downloadInformation = value;
	}

}
