/*
 * A registry from which the JAXB context learns the classes of this package and builds the global
 * request and response elements. Each no-argument create method returns a fresh bean. The four
 * methods that take a value wrap a request or response bean in a JAXBElement carrying its element
 * name, which a marshaller needs for types such as the create-or-change request and response that
 * carry only an XmlType mapping. When the context is built from this factory, a class with no
 * create method here is reached only if a registered class refers to it.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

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
	 * Each QName pairs the namespace with the element name declared by the matching XmlElementDecl
	 * method below, and must stay identical to that declaration.
	 */
	private final static QName _RepairOrderGetRequest_QNAME = new QName("http://wa.dms.webservice", "RepairOrderGetRequest");
	private final static QName _RepairOrderGetResponse_QNAME = new QName("http://wa.dms.webservice", "RepairOrderGetResponse");
	private final static QName _RepairOrderCreateChangeRequest_QNAME = new QName("http://wa.dms.webservice", "RepairOrderCreateChangeRequest");
	private final static QName _RepairOrderCreateChangeResponse_QNAME = new QName("http://wa.dms.webservice", "RepairOrderCreateChangeResponse");

	/**
	 * JAXB needs a public no-argument constructor to instantiate the registry.
	 */
	public ObjectFactory() {
	}

	public RepairOrderGetRequest createRepairOrderGetRequest() {
		return new RepairOrderGetRequest();
	}

	public RepairOrderGetResponse createRepairOrderGetResponse() {
		return new RepairOrderGetResponse();
	}

	/**
	 * Returns an empty request whose header and repair order both stay null until set.
	 */
	public RepairOrderCreateChangeRequest createRepairOrderCreateChangeRequest() {
		return new RepairOrderCreateChangeRequest();
	}

	public RepairOrderCreateChangeResponse createRepairOrderCreateChangeResponse() {
		return new RepairOrderCreateChangeResponse();
	}

	public TransactionHeader createTransactionHeader() {
		return new TransactionHeader();
	}

	public RepairOrderGet createRepairOrderGet() {
		return new RepairOrderGet();
	}

	public ResultMessage createResultMessage() {
		return new ResultMessage();
	}

	public ArrayOfError createArrayOfError() {
		return new ArrayOfError();
	}

	/**
	 * Returns this package's Error bean, not java.lang.Error, because the simple name resolves to
	 * the same-package class first.
	 */
	public Error createError() {
		return new Error();
	}

	public ArrayOfRepairOrderDocument createArrayOfRepairOrderDocument() {
		return new ArrayOfRepairOrderDocument();
	}

	public RepairOrderDocument createRepairOrderDocument() {
		return new RepairOrderDocument();
	}

	public ArrayOfRepairOrder createArrayOfRepairOrder() {
		return new ArrayOfRepairOrder();
	}

	public RepairOrder createRepairOrder() {
		return new RepairOrder();
	}

	public ArrayOfCustomer createArrayOfCustomer() {
		return new ArrayOfCustomer();
	}

	public Customer createCustomer() {
		return new Customer();
	}

	public ArrayOfAddress createArrayOfAddress() {
		return new ArrayOfAddress();
	}

	public Address createAddress() {
		return new Address();
	}

	public ArrayOfContact createArrayOfContact() {
		return new ArrayOfContact();
	}

	public Contact createContact() {
		return new Contact();
	}

	public ArrayOfAdditionalField createArrayOfAdditionalField() {
		return new ArrayOfAdditionalField();
	}

	public AdditionalField createAdditionalField() {
		return new AdditionalField();
	}

	public ArrayOfVehicle createArrayOfVehicle() {
		return new ArrayOfVehicle();
	}

	public Vehicle createVehicle() {
		return new Vehicle();
	}

	public ArrayOfCampaign createArrayOfCampaign() {
		return new ArrayOfCampaign();
	}

	public Campaign createCampaign() {
		return new Campaign();
	}

	public ArrayOfRequestItem createArrayOfRequestItem() {
		return new ArrayOfRequestItem();
	}

	public RequestItem createRequestItem() {
		return new RequestItem();
	}

	public ArrayOfDescription createArrayOfDescription() {
		return new ArrayOfDescription();
	}

	public Description createDescription() {
		return new Description();
	}

	public ArrayOfServicePackage createArrayOfServicePackage() {
		return new ArrayOfServicePackage();
	}

	public ServicePackage createServicePackage() {
		return new ServicePackage();
	}

	public ArrayOfOPCode createArrayOfOPCode() {
		return new ArrayOfOPCode();
	}

	public OPCode createOPCode() {
		return new OPCode();
	}

	public OPCodeMaster createOPCodeMaster() {
		return new OPCodeMaster();
	}

	public ArrayOfPriceItem createArrayOfPriceItem() {
		return new ArrayOfPriceItem();
	}

	public PriceItem createPriceItem() {
		return new PriceItem();
	}

	public ArrayOfPart createArrayOfPart() {
		return new ArrayOfPart();
	}

	public Part createPart() {
		return new Part();
	}

	/**
	 * Wraps a request as a global element: the name comes from the shared QName, the declared type
	 * is the bean class, and a null scope marks a top-level declaration rather than one local to
	 * another type. Marshalling the result produces a RepairOrderGetRequest element in that
	 * namespace, however the bean class itself is annotated.
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "RepairOrderGetRequest")
	public JAXBElement<RepairOrderGetRequest> createRepairOrderGetRequest(RepairOrderGetRequest value) {
		return new JAXBElement<RepairOrderGetRequest>(_RepairOrderGetRequest_QNAME, RepairOrderGetRequest.class, null, value);
	}

	/**
	 * Same wrapping for a get reply; on unmarshalling, this declaration lets JAXB map a
	 * RepairOrderGetResponse element to a JAXBElement whose getValue yields the bean.
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "RepairOrderGetResponse")
	public JAXBElement<RepairOrderGetResponse> createRepairOrderGetResponse(RepairOrderGetResponse value) {
		return new JAXBElement<RepairOrderGetResponse>(_RepairOrderGetResponse_QNAME, RepairOrderGetResponse.class, null, value);
	}

	/**
	 * The value is wrapped as given; a request with null fields is accepted, since nothing is
	 * checked here.
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "RepairOrderCreateChangeRequest")
	public JAXBElement<RepairOrderCreateChangeRequest> createRepairOrderCreateChangeRequest(RepairOrderCreateChangeRequest value) {
		return new JAXBElement<RepairOrderCreateChangeRequest>(_RepairOrderCreateChangeRequest_QNAME, RepairOrderCreateChangeRequest.class, null, value);
	}

	/**
	 * Counterpart for the create-or-change reply, whose bean carries only a transaction header and
	 * a result message.
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "RepairOrderCreateChangeResponse")
	public JAXBElement<RepairOrderCreateChangeResponse> createRepairOrderCreateChangeResponse(RepairOrderCreateChangeResponse value) {
		return new JAXBElement<RepairOrderCreateChangeResponse>(_RepairOrderCreateChangeResponse_QNAME, RepairOrderCreateChangeResponse.class, null, value);
	}

}
