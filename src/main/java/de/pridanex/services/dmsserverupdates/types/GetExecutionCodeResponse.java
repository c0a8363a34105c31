package de.pridanex.services.dmsserverupdates.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element name="code" type="ExecutionCode" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "code" })
@XmlRootElement(name = "GetExecutionCodeResponse")
public class GetExecutionCodeResponse {
	// This is optional (minOccurs 0) and not marked required. A response without a code element
	// leaves null, so check before use.
	protected ExecutionCode code;

	/**
	 * Gets the value of the code property.
	 * 
	 * @return possible object is {@link ExecutionCode }
	 * 
	 */
	public ExecutionCode getCode() {
		return code;
	}

	/**
	 * Sets the value of the code property.
	 * 
	 * @param value allowed object is {@link ExecutionCode }
	 * 
	 */
	public void setCode(ExecutionCode value) {
		this.code = value;
	}

}
