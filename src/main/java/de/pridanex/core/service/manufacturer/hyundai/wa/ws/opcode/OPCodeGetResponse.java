package de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for OPCodeGetResponse complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="OPCodeGetResponse">
 *     &lt;complexContent>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *             &lt;sequence>
 *                 &lt;element name="TransactionHeader"
 *                 type="{http://wa.dms.webservice/}TransactionHeader" minOccurs="0"/>
 *                 &lt;element name="ResultMessage" type="{http://wa.dms.webservice/}ResultMessage"
 *                 minOccurs="0"/>
 *                 &lt;element name="OPCodeMasters"
 *                 type="{http://wa.dms.webservice/}ArrayOfOPCodeMaster" minOccurs="0"/>
 *             &lt;/sequence>
 *         &lt;/restriction>
 *     &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OPCodeGetResponse", propOrder = {"transactionHeader", "resultMessage", "opCodeMasters"})
public class OPCodeGetResponse {

	// Every part of the response is optional, so each getter can return null after unmarshalling.
	// Check resultMessage before relying on opCodeMasters.
	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;
	@XmlElement(name = "ResultMessage")
	protected ResultMessage resultMessage;
	@XmlElement(name = "OPCodeMasters")
	protected ArrayOfOPCodeMaster opCodeMasters;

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
	 * Gets the value of the resultMessage property.
	 *
	 * @return possible object is {@link ResultMessage }
	 */
	public ResultMessage getResultMessage() {
		return resultMessage;
	}

	/**
	 * Sets the value of the resultMessage property.
	 *
	 *          allowed object is {@link ResultMessage }
	 */
	public void setResultMessage(ResultMessage value) {
		this.resultMessage = value;
	}

	/**
	 * Gets the value of the opCodeMasters property.
	 *
	 * @return possible object is {@link ArrayOfOPCodeMaster }
	 */
	public ArrayOfOPCodeMaster getOPCodeMasters() {
		// This returns null when the OPCodeMasters element was absent, because unlike the list
		// inside ArrayOfOPCodeMaster nothing is created lazily. Check for null before calling
		// getOPCodeMaster().
		return opCodeMasters;
	}

	/**
	 * Sets the value of the opCodeMasters property.
	 *
	 *          allowed object is {@link ArrayOfOPCodeMaster }
	 */
	public void setOPCodeMasters(ArrayOfOPCodeMaster value) {
		this.opCodeMasters = value;
	}

}
