package de.pridanex.services.dmsserverupdates.types;

import de.pridanex.services.types.AuthentificationCredentials;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element name="coreBuild" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="coreVersion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="coreBetaAllowed" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="clientBuild" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="acuVersion" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="javaVersion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="serviceList" type="ServiceUpdateInfo" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "auth", "coreBuild", "coreVersion", "coreBetaAllowed", "clientBuild", "acuVersion",
		"javaVersion", "serviceList" })
@XmlRootElement(name = "GetUpdateInformationRequest")
public class GetUpdateInformationRequest {
	// This is mandatory in the schema only. Every other field in this request is optional.
	@XmlElement(required = true)
	protected AuthentificationCredentials auth;
	// Wrapper types keep an absent optional element as null instead of 0 or false. A null field is
	// left out of the marshalled XML.
	protected Integer coreBuild;
	protected String coreVersion;
	// Unboxing isCoreBetaAllowed() straight into a boolean throws NullPointerException when the
	// element was absent.
	protected Boolean coreBetaAllowed;
	// clientBuild and acuVersion are null when not sent, which is distinct from 0.
	protected Integer clientBuild;
	protected Integer acuVersion;
	// This is optional and null when absent.
	protected String javaVersion;
	// This is a repeated element with no wrapper, so each entry marshals as its own serviceList
	// element. An empty or null list sends none.
	protected List<ServiceUpdateInfo> serviceList;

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
	 * Gets the value of the coreBuild property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getCoreBuild() {
		return coreBuild;
	}

	/**
	 * Sets the value of the coreBuild property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setCoreBuild(Integer value) {
		this.coreBuild = value;
	}

	/**
	 * Gets the value of the coreVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCoreVersion() {
		return coreVersion;
	}

	/**
	 * Sets the value of the coreVersion property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setCoreVersion(String value) {
		this.coreVersion = value;
	}

	/**
	 * Gets the value of the coreBetaAllowed property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isCoreBetaAllowed() {
		return coreBetaAllowed;
	}

	/**
	 * Sets the value of the coreBetaAllowed property.
	 * 
	 * @param value allowed object is {@link Boolean }
	 * 
	 */
	public void setCoreBetaAllowed(Boolean value) {
		this.coreBetaAllowed = value;
	}

	/**
	 * Gets the value of the clientBuild property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getClientBuild() {
		return clientBuild;
	}

	/**
	 * Sets the value of the clientBuild property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setClientBuild(Integer value) {
		this.clientBuild = value;
	}

	/**
	 * Gets the value of the acuVersion property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getAcuVersion() {
		return acuVersion;
	}

	/**
	 * Sets the value of the acuVersion property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setAcuVersion(Integer value) {
		this.acuVersion = value;
	}

	/**
	 * Gets the value of the javaVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getJavaVersion() {
		return javaVersion;
	}

	/**
	 * Sets the value of the javaVersion property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setJavaVersion(String value) {
		this.javaVersion = value;
	}

	/**
	 * Gets the value of the serviceList property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the serviceList property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getServiceList().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ServiceUpdateInfo }
	 * 
	 * 
	 */
	public List<ServiceUpdateInfo> getServiceList() {
		// The list is created on first access so callers never get null. Unmarshalling sets the
		// field directly, so input without serviceList elements can leave it null until this runs.
		if (serviceList == null) {
			serviceList = new ArrayList<ServiceUpdateInfo>();
		}
		// This returns the live list, so adding or removing entries changes what this request
		// marshals.
		return this.serviceList;
	}

}
