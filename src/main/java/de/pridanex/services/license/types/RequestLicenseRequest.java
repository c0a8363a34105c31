package de.pridanex.services.license.types;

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
 *         &lt;element name="licenseVersion" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="localLicenseGeneratedOn" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="localLicenseVersion" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="hostId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="force" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="secret" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"auth", "licenseVersion", "localLicenseGeneratedOn", "localLicenseVersion", "hostId", "force", "secret"})
@XmlRootElement(name = "RequestLicenseRequest")
public class RequestLicenseRequest {

	// Required credentials; propOrder keeps them first, as the schema sequence demands.
	@XmlElement(required = true)
	protected AuthentificationCredentials auth;
	// Required int, so an unset value is sent as 0.
	protected int licenseVersion;
	// Required and nillable together: a null Date is written as an empty element marked xsi:nil
	// rather than omitted, so the element is always present. A non-null value goes through
	// Adapter1 as a dateTime string.
	@XmlElement(required = true, type = String.class, nillable = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Date localLicenseGeneratedOn;
	// Optional; null omits the element.
	protected Integer localLicenseVersion;
	protected String hostId;
	// A Boolean rather than a boolean, so three states exist: true, false and absent (null).
	// Unboxing isForce() directly throws when the element was not sent.
	protected Boolean force;
	// Optional string; null omits the element from the request.
	protected String secret;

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
	 * Gets the value of the licenseVersion property.
	 *
	 */
	public int getLicenseVersion() {
		return licenseVersion;
	}

	/**
	 * Sets the value of the licenseVersion property.
	 *
	 */
	public void setLicenseVersion(int value) {
		this.licenseVersion = value;
	}

	/**
	 * Gets the value of the localLicenseGeneratedOn property.
	 *
	 * @return possible object is {@link Date }
	 *
	 */
	public Date getLocalLicenseGeneratedOn() {
		return localLicenseGeneratedOn;
	}

	/**
	 * Sets the value of the localLicenseGeneratedOn property.
	 *
	 * @param value
	 *            allowed object is {@link Date }
	 *
	 */
	public void setLocalLicenseGeneratedOn(Date value) {
		this.localLicenseGeneratedOn = value;
	}

	/**
	 * Gets the value of the localLicenseVersion property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getLocalLicenseVersion() {
		return localLicenseVersion;
	}

	/**
	 * Sets the value of the localLicenseVersion property.
	 *
	 * @param value
	 *            allowed object is {@link Integer }
	 *
	 */
	public void setLocalLicenseVersion(Integer value) {
		this.localLicenseVersion = value;
	}

	/**
	 * Gets the value of the hostId property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getHostId() {
		return hostId;
	}

	/**
	 * Sets the value of the hostId property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setHostId(String value) {
		this.hostId = value;
	}

	/**
	 * Gets the value of the force property.
	 *
	 * @return possible object is {@link Boolean }
	 *
	 */
	public Boolean isForce() {
		// Returns null when force was not sent; compare with Boolean.TRUE instead of unboxing.
		return force;
	}

	/**
	 * Sets the value of the force property.
	 *
	 * @param value
	 *            allowed object is {@link Boolean }
	 *
	 */
	public void setForce(Boolean value) {
		this.force = value;
	}

	/**
	 * Gets the value of the secret property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getSecret() {
		return secret;
	}

	/**
	 * Sets the value of the secret property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setSecret(String value) {
		this.secret = value;
	}

}
