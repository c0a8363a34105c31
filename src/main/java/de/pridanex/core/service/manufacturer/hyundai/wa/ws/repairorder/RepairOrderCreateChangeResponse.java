/*
 * Reply to a create-or-change call: a transaction header and a result message, with no repair
 * order data in the reply.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RepairOrderCreateChangeResponse", propOrder = { "transactionHeader", "resultMessage" })
public class RepairOrderCreateChangeResponse {

	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;

	// Null if the reply has no ResultMessage element, so it must be checked for null before the
	// outcome's code is read.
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
