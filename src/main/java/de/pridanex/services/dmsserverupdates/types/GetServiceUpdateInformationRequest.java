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
 *         &lt;element name="serviceInfo" type="ServiceUpdateInfo"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "auth", "serviceInfo" })
@XmlRootElement(name = "GetServiceUpdateInformationRequest")
public class GetServiceUpdateInformationRequest {
	// This is the root element GetServiceUpdateInformationRequest with an anonymous type. Both
	// fields are mandatory in the schema, but unmarshalling without validation can leave either
	// null.
	@XmlElement(required = true)
	protected AuthentificationCredentials auth;
	// This is a single ServiceUpdateInfo, unlike the list in GetUpdateInformationRequest.
	@XmlElement(required = true)
	protected ServiceUpdateInfo serviceInfo;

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
	 * Gets the value of the serviceInfo property.
	 * 
	 * @return possible object is {@link ServiceUpdateInfo }
	 * 
	 */
	public ServiceUpdateInfo getServiceInfo() {
		return serviceInfo;
	}

	/**
	 * Sets the value of the serviceInfo property.
	 * 
	 * @param value allowed object is {@link ServiceUpdateInfo }
	 * 
	 */
	public void setServiceInfo(ServiceUpdateInfo value) {
		this.serviceInfo = value;
	}

}
