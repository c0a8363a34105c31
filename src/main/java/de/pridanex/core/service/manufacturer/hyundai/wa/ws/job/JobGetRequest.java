package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for JobGetRequest complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="JobGetRequest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TransactionHeader" type="{http://wa.dms.webservice/}TransactionHeader" minOccurs="0"/>
 *         &lt;element name="JobGet" type="{http://wa.dms.webservice/}JobGet" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobGetRequest", propOrder = {
    "transactionHeader",
    "jobGet"
})
public class JobGetRequest {

    // Both parts are optional and are left out when null. The body element name JobGetRequest and
    // its namespace come from the WebParam on JobSoap, not from this class.
    @XmlElement(name = "TransactionHeader")
    protected TransactionHeader transactionHeader;
    // Held by reference: the filter values are read when the request is marshalled, so later edits
    // made before the call are sent.
    @XmlElement(name = "JobGet")
    protected JobGet jobGet;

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
     * Gets the value of the jobGet property.
     * 
     * @return
     *     possible object is
     *     {@link JobGet }
     *     
     */
    public JobGet getJobGet() {
        return jobGet;
    }

    /**
     * Sets the value of the jobGet property.
     * 
     * @param value
     *     allowed object is
     *     {@link JobGet }
     *     
     */
    public void setJobGet(JobGet value) {
        this.jobGet = value;
    }

}
