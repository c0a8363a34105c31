/*
 * Holds what a PartsGet call returns: a transaction header, a result message and the wrapper of
 * part master records, bound by field in that element order. Any element missing from the reply
 * leaves its field null after unmarshalling.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.part;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartsGetResponse", propOrder = { "transactionHeader", "resultMessage", "partMasters" })
public class PartsGetResponse {

	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;

	@XmlElement(name = "ResultMessage")
	protected ResultMessage resultMessage;

	// Null both before anything is set and when the reply has no PartMasters element, so it must
	// be checked before the wrapped records are read.
	@XmlElement(name = "PartMasters")
	protected ArrayOfPartMaster partMasters;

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

	public ArrayOfPartMaster getPartMasters() {
		return partMasters;
	}

	public void setPartMasters(ArrayOfPartMaster value) {
		this.partMasters = value;
	}

}
