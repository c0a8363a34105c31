/*
 * Carries the customer number and key as the named schema type AuthentificationCredentials. It has
 * no root element annotation, so it only appears nested inside other messages.
 */
package de.pridanex.services.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anmeldedaten des Kunden (Kundennummer und DMS-Schlüssel) bei den Diensten.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthentificationCredentials", propOrder = { "customerCode", "customerKey" })
public class AuthentificationCredentials {

	// This is a primitive int, so an absent customerCode is read as 0.
	protected int customerCode;
	// The schema marks this element as required, but the setter does not reject null.
	@XmlElement(required = true)
	protected String customerKey;

	public int getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(int value) {
		this.customerCode = value;
	}

	public String getCustomerKey() {
		return customerKey;
	}

	public void setCustomerKey(String value) {
		this.customerKey = value;
	}

}
