/*
 * Builds a package lookup request from a transaction header followed by a PackageGet query block,
 * marshalled by JAXB in that order.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Neither element is marked required, so a field left null is simply omitted from the XML rather
 * than sent as nil.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageGetRequest", propOrder = { "transactionHeader", "packageGet" })
public class PackageGetRequest {

	// Uses the TransactionHeader of this package, so a header built for another package cannot be
	// assigned here.
	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;

	@XmlElement(name = "PackageGet")
	protected PackageGet packageGet;

	public TransactionHeader getTransactionHeader() {
		return transactionHeader;
	}

	public void setTransactionHeader(TransactionHeader value) {
		this.transactionHeader = value;
	}

	public PackageGet getPackageGet() {
		return packageGet;
	}

	public void setPackageGet(PackageGet value) {
		this.packageGet = value;
	}

}
