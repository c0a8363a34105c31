package de.pridanex.services.dmsserverupdates.types;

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
 *         &lt;element name="core" type="Core"/>
 *         &lt;element name="api" type="API"/>
 *         &lt;element name="client" type="Client" minOccurs="0"/>
 *         &lt;element name="acu" type="ACU" minOccurs="0"/>
 *         &lt;element name="java" type="Java" minOccurs="0"/>
 *         &lt;element name="serviceList" type="Service" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "core", "api", "client", "acu", "java", "serviceList" })
@XmlRootElement(name = "GetUpdateInformationResponse")
public class GetUpdateInformationResponse {
	// core and api are mandatory in the schema. client, acu and java are optional and null when
	// absent.
	@XmlElement(required = true)
	protected Core core;
	@XmlElement(required = true)
	protected API api;
	// This is optional (minOccurs 0), so check for null before reading it.
	protected Client client;
	protected ACU acu;
	protected Java java;
	// A repeated unwrapped element, where each Service is a separate serviceList element. No
	// elements in the input may leave this null.
	protected List<Service> serviceList;

	/**
	 * Gets the value of the core property.
	 * 
	 * @return possible object is {@link Core }
	 * 
	 */
	public Core getCore() {
		return core;
	}

	/**
	 * Sets the value of the core property.
	 * 
	 * @param value allowed object is {@link Core }
	 * 
	 */
	public void setCore(Core value) {
		this.core = value;
	}

	/**
	 * Gets the value of the api property.
	 * 
	 * @return possible object is {@link API }
	 * 
	 */
	public API getApi() {
		return api;
	}

	/**
	 * Sets the value of the api property.
	 * 
	 * @param value allowed object is {@link API }
	 * 
	 */
	public void setApi(API value) {
		this.api = value;
	}

	/**
	 * Gets the value of the client property.
	 * 
	 * @return possible object is {@link Client }
	 * 
	 */
	public Client getClient() {
		return client;
	}

	/**
	 * Sets the value of the client property.
	 * 
	 * @param value allowed object is {@link Client }
	 * 
	 */
	public void setClient(Client value) {
		this.client = value;
	}

	/**
	 * Gets the value of the acu property.
	 * 
	 * @return possible object is {@link ACU }
	 * 
	 */
	public ACU getAcu() {
		return acu;
	}

	/**
	 * Sets the value of the acu property.
	 * 
	 * @param value allowed object is {@link ACU }
	 * 
	 */
	public void setAcu(ACU value) {
		this.acu = value;
	}

	/**
	 * Gets the value of the java property.
	 * 
	 * @return possible object is {@link Java }
	 * 
	 */
	public Java getJava() {
		return java;
	}

	/**
	 * Sets the value of the java property.
	 * 
	 * @param value allowed object is {@link Java }
	 * 
	 */
	public void setJava(Java value) {
		this.java = value;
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
	 * {@link Service }
	 * 
	 * 
	 */
	public List<Service> getServiceList() {
		// The list is created on first access, so the getter never returns null even when
		// unmarshalling set nothing.
		if (serviceList == null) {
			serviceList = new ArrayList<Service>();
		}
		// This is the live list, so changes to it are what gets marshalled.
		return this.serviceList;
	}

}
