package de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EmployeeGetRequest complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EmployeeGetRequest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TransactionHeader" type="{http://wa.dms.webservice}TransactionHeader" minOccurs="0"/>
 *         &lt;element name="EmployeeGet" type="{http://wa.dms.webservice}EmployeeGet" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmployeeGetRequest", propOrder = {
    "transactionHeader",
    "employeeGet"
})
public class EmployeeGetRequest {

    // This object is the whole body of the EmployeeGet operation, because EmployeeSoap uses the
    // BARE parameter style. Both parts are optional in the schema, so a null header or a null
    // EmployeeGet is omitted here rather than rejected.
    @XmlElement(name = "TransactionHeader")
    protected TransactionHeader transactionHeader;
    // Carries the dealer filter; the element is left out when this is null.
    @XmlElement(name = "EmployeeGet")
    protected EmployeeGet employeeGet;

    /**
     * Gets the value of the transactionHeader property.
     * 
     * @return
     *     possible object is
     *     {@link TransactionHeader }
     *     
     */
    public TransactionHeader getTransactionHeader() {
        return transactionHeader;
    }

    /**
     * Sets the value of the transactionHeader property.
     * 
     * @param value
     *     allowed object is
     *     {@link TransactionHeader }
     *     
     */
    public void setTransactionHeader(TransactionHeader value) {
        this.transactionHeader = value;
    }

    /**
     * Gets the value of the employeeGet property.
     * 
     * @return
     *     possible object is
     *     {@link EmployeeGet }
     *     
     */
    public EmployeeGet getEmployeeGet() {
        return employeeGet;
    }

    /**
     * Sets the value of the employeeGet property.
     * 
     * @param value
     *     allowed object is
     *     {@link EmployeeGet }
     *     
     */
    public void setEmployeeGet(EmployeeGet value) {
        this.employeeGet = value;
    }

}
