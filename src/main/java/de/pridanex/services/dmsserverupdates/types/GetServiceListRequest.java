package de.pridanex.services.dmsserverupdates.types;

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
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="auth" type="AuthentificationCredentials"/>
 *         &lt;element name="api_major" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="api_minor" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "auth", "apiMajor", "apiMinor" })
@XmlRootElement(name = "GetServiceListRequest")
public class GetServiceListRequest {
	// This is the root element GetServiceListRequest with an anonymous type. auth is mandatory in
	// the schema only, so it may be null without validation.
	@XmlElement(required = true)
	protected AuthentificationCredentials auth;
	// The XML name is api_major, and propOrder uses apiMajor. An absent element reads as 0.
	@XmlElement(name = "api_major")
	protected int apiMajor;
	// The XML name is api_minor, and propOrder uses apiMinor. An absent element reads as 0.
	@XmlElement(name = "api_minor")
	protected int apiMinor;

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
	 * @param value allowed object is {@link AuthentificationCredentials }
	 * 
	 */
	public void setAuth(AuthentificationCredentials value) {
		this.auth = value;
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

}
