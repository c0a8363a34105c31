/*
 * Carries the body of one PartsGet call, a transaction header followed by the query payload, in
 * that element order. JAXB binds the two fields directly, and callers fill them through the
 * setters before passing the object to PartsSoap.partsGet.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.part;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartsGetRequest", propOrder = { "transactionHeader", "partsGet" })
public class PartsGetRequest {

	@XmlElement(name = "TransactionHeader")
	protected TransactionHeader transactionHeader;

	@XmlElement(name = "PartsGet")
	protected PartsGet partsGet;

	public TransactionHeader getTransactionHeader() {
		return transactionHeader;
	}

	public void setTransactionHeader(TransactionHeader value) {
		this.transactionHeader = value;
	}

	public PartsGet getPartsGet() {
		return partsGet;
	}

	public void setPartsGet(PartsGet value) {
		this.partsGet = value;
	}

}
