package de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for OPCodeGetRequest complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="OPCodeGetRequest">
 *     &lt;complexContent>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *             &lt;sequence>
 *                 &lt;element name="TransactionHeader"
 *                 type="{http://wa.dms.webservice/}TransactionHeader" minOccurs="0"/>
 *                 &lt;element name="OPCodeGet" type="{http://wa.dms.webservice/}OPCodeGet"
 *                 minOccurs="0"/>
 *             &lt;/sequence>
 *         &lt;/restriction>
 *     &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OPCodeGetRequest", propOrder = {"transactionHeader", "opCodeGet"})
public class OPCodeGetRequest {

	// Both parts are optional, so a request with neither set still marshals as an empty
	// OPCodeGetRequest element. TransactionHeader here is the class in this package, not the one
	// in the job package.
	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;
	@XmlElement(name = "OPCodeGet")
	protected OPCodeGet opCodeGet;

	/**
	 * Gets the value of the transactionHeader property.
	 *
	 * @return possible object is {@link TransactionHeader }
	 */
	public TransactionHeader getTransactionHeader() {
		return transactionHeader;
	}

	/**
	 * Sets the value of the transactionHeader property.
	 *
	 *          allowed object is {@link TransactionHeader }
	 */
	public void setTransactionHeader(TransactionHeader value) {
		this.transactionHeader = value;
	}

	/**
	 * Gets the value of the opCodeGet property.
	 *
	 * @return possible object is {@link OPCodeGet }
	 */
	public OPCodeGet getOPCodeGet() {
		return opCodeGet;
	}

	/**
	 * Sets the value of the opCodeGet property.
	 *
	 *          allowed object is {@link OPCodeGet }
	 */
	public void setOPCodeGet(OPCodeGet value) {
		this.opCodeGet = value;
	}

}
