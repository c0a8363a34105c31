/*
 * Request body for the lookup operation: a transaction header, then customer criteria, then
 * vehicle criteria, written in that order. Each part is optional and is left out of the XML when
 * null, so a request may carry customer criteria, vehicle criteria or both.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerVehicleGetRequest", propOrder = { "transactionHeader", "customerGet", "vehicleGet" })
public class CustomerVehicleGetRequest {

	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;

	// CustomerGet carries the customer-side fields: dealer ID, customer number, last name and full
	// name.
	@XmlElement(name = "CustomerGet")
	protected CustomerGet customerGet;

	// Vehicle criteria are sent as a sibling element after the customer criteria.
	@XmlElement(name = "VehicleGet")
	protected VehicleGet vehicleGet;

	public TransactionHeader getTransactionHeader() {
		return transactionHeader;
	}

	public void setTransactionHeader(TransactionHeader value) {
		this.transactionHeader = value;
	}

	public CustomerGet getCustomerGet() {
		return customerGet;
	}

	public void setCustomerGet(CustomerGet value) {
		this.customerGet = value;
	}

	public VehicleGet getVehicleGet() {
		return vehicleGet;
	}

	public void setVehicleGet(VehicleGet value) {
		this.vehicleGet = value;
	}

}
