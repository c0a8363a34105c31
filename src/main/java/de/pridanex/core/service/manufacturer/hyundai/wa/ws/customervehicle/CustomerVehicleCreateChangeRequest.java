/*
 * Request body for the create-or-change operation: a transaction header followed by one customer.
 * Both elements are optional and are marshalled in that order.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerVehicleCreateChangeRequest", propOrder = { "transactionHeader", "customer" })
public class CustomerVehicleCreateChangeRequest {

	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;

	// Each request holds a single customer. A null value is left out of the XML.
	@XmlElement(name = "Customer")
	protected Customer customer;

	public TransactionHeader getTransactionHeader() {
		return transactionHeader;
	}

	public void setTransactionHeader(TransactionHeader value) {
		this.transactionHeader = value;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer value) {
		this.customer = value;
	}

}
