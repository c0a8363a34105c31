package de.pridanex.services.dmsupdates.types;

import de.pridanex.services.types.AuthentificationCredentials;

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
 *         &lt;element name="auth" type="{http://pridanex.de/services/types/}AuthentificationCredentials"/>
 *         &lt;element name="currentDMSVersion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="currentDMSBuildNr" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="currentPridaNexBuildNr" type="{http://www.w3.org/2001/XMLSchema}int" default="0" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"auth", "currentDMSVersion", "currentDMSBuildNr", "currentPridaNexBuildNr"})
@XmlRootElement(name = "GetDMSUpdateInformationRequest")
public class GetDMSUpdateInformationRequest {

	// Required credentials, sent first because propOrder fixes the element sequence to match the
	// schema.
	@XmlElement(required = true)
	protected AuthentificationCredentials auth;
	// Optional, unlike the build number below, so null here means no version string was sent.
	protected String currentDMSVersion;
	// Required int, so an absent element reads as 0 rather than null.
	protected int currentDMSBuildNr;
	// The defaultValue is not written into the field: on a fresh object, or when the element is
	// missing, the getter returns null, not 0. Callers that want the schema default must map null
	// to 0 themselves.
	@XmlElement(defaultValue = "0")
	protected Integer currentPridaNexBuildNr;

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
	 */
	public int getCurrentDMSBuildNr() {
		return currentDMSBuildNr;
	}

	/**
	 * Sets the value of the currentDMSBuildNr property.
	 *
	 */
	public void setCurrentDMSBuildNr(int value) {
		this.currentDMSBuildNr = value;
	}

	/**
	 * Gets the value of the currentPridaNexBuildNr property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getCurrentPridaNexBuildNr() {
		// May return null, as noted on the field; unboxing directly into an int throws in that
		// case.
		return currentPridaNexBuildNr;
	}

	/**
	 * Sets the value of the currentPridaNexBuildNr property.
	 *
	 * @param value
	 *            allowed object is {@link Integer }
	 *
	 */
	public void setCurrentPridaNexBuildNr(Integer value) {
		this.currentPridaNexBuildNr = value;
	}

}
