package de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps a package lookup reply: the echoed transaction header, the outcome block and the wrapper of
 * package entries, bound in that order by JAXB.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageGetResponse", propOrder = { "transactionHeader", "resultMessage", "packageMasters" })
public class PackageGetResponse {

	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;

	// Null when the reply omits ResultMessage; its code and errors are the place to look when
	// packageMasters is absent or empty.
	@XmlElement(name = "ResultMessage")
	protected ResultMessage resultMessage;

	// Stays null when no PackageMasters element arrives, so callers must check it before asking
	// the wrapper for its entries.
	@XmlElement(name = "PackageMasters")
	protected ArrayOfPackageMaster packageMasters;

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

	public ArrayOfPackageMaster getPackageMasters() {
		return packageMasters;
	}

	public void setPackageMasters(ArrayOfPackageMaster value) {
		this.packageMasters = value;
	}

}
