/*
 * Body of a create-or-change call for a repair order: a transaction header followed by the order
 * itself, both null until set.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Marshalling this object as a document root needs the JAXBElement from
 * ObjectFactory.createRepairOrderCreateChangeRequest, since the class carries only a type mapping
 * and no root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RepairOrderCreateChangeRequest", propOrder = { "transactionHeader", "repairOrder" })
public class RepairOrderCreateChangeRequest {

	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;

	@XmlElement(name = "RepairOrder")
	protected RepairOrder repairOrder;

	public TransactionHeader getTransactionHeader() {
		return transactionHeader;
	}

	public void setTransactionHeader(TransactionHeader value) {
		this.transactionHeader = value;
	}

	public RepairOrder getRepairOrder() {
		return repairOrder;
	}

	public void setRepairOrder(RepairOrder value) {
		this.repairOrder = value;
	}

}
