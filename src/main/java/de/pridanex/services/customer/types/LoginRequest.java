/*
 * Holds a customer login request as a JAXB root element with an anonymous type. Field access maps
 * both fields directly to child elements, in the order customerNumber then customerKey.
 */
package de.pridanex.services.customer.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anmeldung beim CustomerService mit Kundennummer und DMS-Schlüssel.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customerNumber",
    "customerKey"
})
@XmlRootElement(name = "LoginRequest")
public class LoginRequest {

    // This is a primitive int, so a missing element is read as 0 rather than null.
    protected int customerNumber;
    @XmlElement(required = true)
    protected String customerKey;

    public int getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(int value) {
        this.customerNumber = value;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public void setCustomerKey(String value) {
        this.customerKey = value;
    }

}
