/*
 * Response body of the lookup operation: a transaction header, a result message and the customers,
 * bound in that order. Each field stays null when the reply has no matching element.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerVehicleGetResponse", propOrder = { "transactionHeader", "resultMessage", "customers" })
public class CustomerVehicleGetResponse {

	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;

	@XmlElement(name = "ResultMessage")
	protected ResultMessage resultMessage;

	// The customers come through the ArrayOfCustomer wrapper type, not a Java list. Callers must
	// go through that object and handle it being null.
	@XmlElement(name = "Customers")
	protected ArrayOfCustomer customers;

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

	public ArrayOfCustomer getCustomers() {
		return customers;
	}

	public void setCustomers(ArrayOfCustomer value) {
		this.customers = value;
	}

}
