/*
 * Response body of the create-or-change operation, holding a transaction header and then a result
 * message. The type has no field for customer data.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerVehicleCreateChangeResponse", propOrder = { "transactionHeader", "resultMessage" })
public class CustomerVehicleCreateChangeResponse {

	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;

	// If the reply has no ResultMessage element, this field stays null after unmarshalling.
	// Callers should check it before reading results.
	@XmlElement(name = "ResultMessage")
	protected ResultMessage resultMessage;

	public TransactionHeader getTransactionHeader() {
		return transactionHeader;
	}

	public void setTransactionHeader(TransactionHeader value) {
		this.transactionHeader = value;
	}

	public ResultMessage getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(ResultMessage value) {
		this.resultMessage = value;
	}

}
