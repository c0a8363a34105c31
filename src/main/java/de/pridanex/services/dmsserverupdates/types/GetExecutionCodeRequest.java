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
 *         &lt;element name="coreBuildInstalled" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "auth", "coreBuildInstalled" })
@XmlRootElement(name = "GetExecutionCodeRequest")
public class GetExecutionCodeRequest {
	// XmlType with an empty name plus XmlRootElement binds this class to an anonymous type under
	// the root element GetExecutionCodeRequest. auth is mandatory in the schema only.
	@XmlElement(required = true)
	protected AuthentificationCredentials auth;
	// This is a primitive, so an absent coreBuildInstalled element reads as 0.
	protected int coreBuildInstalled;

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
	 * Gets the value of the coreBuildInstalled property.
	 * 
	 */
	public int getCoreBuildInstalled() {
		return coreBuildInstalled;
	}

	/**
	 * Sets the value of the coreBuildInstalled property.
	 * 
	 */
	public void setCoreBuildInstalled(int value) {
		this.coreBuildInstalled = value;
	}

}
