/*
 * Registers the bindable types of this package with JAXB: plain factory methods hand out empty
 * instances of each type, and two element factories wrap a request or response in a named root
 * element so it can be marshalled or recognised on unmarshalling.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.part;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory methods for the content classes and the XML elements of the http://wa.dms.webservice namespace.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Shared qualified names that pair the service namespace with the request and response root
	 * element names; both element factories below build on them.
	 */
	private final static QName _PartsGetRequest_QNAME = new QName("http://wa.dms.webservice", "PartsGetRequest");
	private final static QName _PartsGetResponse_QNAME = new QName("http://wa.dms.webservice", "PartsGetResponse");

	/**
	 * JAXB instantiates the registry reflectively, so the public no-argument constructor must
	 * stay.
	 */
	public ObjectFactory() {
	}

	/**
	 * Returns a new empty object; callers fill it through its setters.
	 */
	public PartsGetRequest createPartsGetRequest() {
		return new PartsGetRequest();
	}

	public PartsGetResponse createPartsGetResponse() {
		return new PartsGetResponse();
	}

	public TransactionHeader createTransactionHeader() {
		return new TransactionHeader();
	}

	public PartsGet createPartsGet() {
		return new PartsGet();
	}

	public ResultMessage createResultMessage() {
		return new ResultMessage();
	}

	public ArrayOfError createArrayOfError() {
		return new ArrayOfError();
	}

	public Error createError() {
		return new Error();
	}

	public ArrayOfPartMaster createArrayOfPartMaster() {
		return new ArrayOfPartMaster();
	}

	public PartMaster createPartMaster() {
		return new PartMaster();
	}

	/**
	 * Wraps the value under the request element name with a null scope, which marks a global
	 * element; this wrapper is what a marshaller needs to write the request as a document root.
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "PartsGetRequest")
	public JAXBElement<PartsGetRequest> createPartsGetRequest(PartsGetRequest value) {
		return new JAXBElement<PartsGetRequest>(_PartsGetRequest_QNAME, PartsGetRequest.class, null, value);
	}

	/**
	 * Same wrapping for the response, letting an unmarshaller map a PartsGetResponse root element
	 * back to its class.
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "PartsGetResponse")
	public JAXBElement<PartsGetResponse> createPartsGetResponse(PartsGetResponse value) {
		return new JAXBElement<PartsGetResponse>(_PartsGetResponse_QNAME, PartsGetResponse.class, null, value);
	}

}
