/*
 * Request body of the RepairOrderGet call: a TransactionHeader followed by the RepairOrderGet
 * criteria, written in that element order by JAXB field access. RepairOrderSoap.repairOrderGet
 * takes this object as its single bare parameter.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RepairOrderGetRequest", propOrder = { "transactionHeader", "repairOrderGet" })
public class RepairOrderGetRequest {

	// Neither field is marked required, so when one is null JAXB leaves out its element.
	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;

	@XmlElement(name = "RepairOrderGet")
	protected RepairOrderGet repairOrderGet;

	public TransactionHeader getTransactionHeader() {
		return transactionHeader;
	}

	public void setTransactionHeader(TransactionHeader value) {
		this.transactionHeader = value;
	}

	public RepairOrderGet getRepairOrderGet() {
		return repairOrderGet;
	}

	public void setRepairOrderGet(RepairOrderGet value) {
		this.repairOrderGet = value;
	}

}
