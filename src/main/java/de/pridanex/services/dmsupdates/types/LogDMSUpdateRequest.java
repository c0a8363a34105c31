package de.pridanex.services.dmsupdates.types;

import de.pridanex.services.Adapter1;
import de.pridanex.services.types.AuthentificationCredentials;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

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
 *         &lt;element name="auth" type="{http://pridanex.de/services/types/}AuthentificationCredentials"/>
 *         &lt;element name="uuid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="currentDMSVersion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="currentDMSBuildNr" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="installDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="installUser" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"auth", "uuid", "currentDMSVersion", "currentDMSBuildNr", "installDate", "installUser"})
@XmlRootElement(name = "LogDMSUpdateRequest")
public class LogDMSUpdateRequest {

	// Both auth and uuid are required elements. Without schema validation, missing values just
	// read as null.
	@XmlElement(required = true)
	protected AuthentificationCredentials auth;
	@XmlElement(required = true)
	protected String uuid;
	// Optional here, as in the information request.
	protected String currentDMSVersion;
	// An Integer here, whereas the information request uses a required int for the same name. So
	// null, not 0, means the build was not sent.
	protected Integer currentDMSBuildNr;
	// Optional dateTime converted by Adapter1 to and from a String. Null leaves the element out of
	// the output entirely.
	@XmlElement(type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Date installDate;
	// Required by the schema even though it comes last in the sequence; reads as null if the
	// element is missing and validation is off.
	@XmlElement(required = true)
	protected String installUser;

	/**
	 * Gets the value of the auth property.
	 *
	 * @return possible object is {@link AuthentificationCredentials }
	 *
	 */
	public AuthentificationCredentials getAuth() {
		return auth;
	}

	/**
	 * Sets the value of the auth property.
	 *
	 * @param value
	 *            allowed object is {@link AuthentificationCredentials }
	 *
	 */
	public void setAuth(AuthentificationCredentials value) {
		this.auth = value;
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
	 * Gets the value of the currentDMSVersion property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCurrentDMSVersion() {
		return currentDMSVersion;
	}

	/**
	 * Sets the value of the currentDMSVersion property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setCurrentDMSVersion(String value) {
		this.currentDMSVersion = value;
	}

	/**
	 * Gets the value of the currentDMSBuildNr property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getCurrentDMSBuildNr() {
		return currentDMSBuildNr;
	}

	/**
	 * Sets the value of the currentDMSBuildNr property.
	 *
	 * @param value
	 *            allowed object is {@link Integer }
	 *
	 */
	public void setCurrentDMSBuildNr(Integer value) {
		this.currentDMSBuildNr = value;
	}

	/**
	 * Gets the value of the installDate property.
	 *
	 * @return possible object is {@link Date }
	 *
	 */
	public Date getInstallDate() {
		// Returns the stored Date itself, not a copy, and may be null.
		return installDate;
	}

	/**
	 * Sets the value of the installDate property.
	 *
	 * @param value
	 *            allowed object is {@link Date }
	 *
	 */
	public void setInstallDate(Date value) {
		// Stores the reference as given, so the caller should not change the Date afterwards.
		this.installDate = value;
	}

	/**
	 * Gets the value of the installUser property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getInstallUser() {
		return installUser;
	}

	/**
	 * Sets the value of the installUser property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setInstallUser(String value) {
		this.installUser = value;
	}

}
