/*
 * Holds the fault payload in the shared types namespace. Because it is a root element it can be
 * sent on its own, and ServiceException returns it from getFaultInfo. Elements follow the order
 * code, string, details.
 */
package de.pridanex.services.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fehlerinhalt, mit dem ein Dienst einen Aufruf ablehnt ({@link de.pridanex.services.ServiceException}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "faultCode", "faultString", "faultDetails" })
@XmlRootElement(name = "ServiceFault")
public class ServiceFault {

	// The code is a boxed Integer, so a fault without a code keeps null here instead of 0.
	protected Integer faultCode;
	protected String faultString;
	protected String faultDetails;

	public Integer getFaultCode() {
		return faultCode;
	}

	public void setFaultCode(Integer value) {
		this.faultCode = value;
	}

	public String getFaultString() {
		return faultString;
	}

	public void setFaultString(String value) {
		this.faultString = value;
	}

	public String getFaultDetails() {
		return faultDetails;
	}

	public void setFaultDetails(String value) {
		this.faultDetails = value;
	}

}
