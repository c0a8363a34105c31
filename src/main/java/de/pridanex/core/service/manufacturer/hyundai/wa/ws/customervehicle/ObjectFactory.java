/*
 * Registers every JAXB-bound type of this package with a JAXBContext and declares the four
 * top-level request and response messages as global XML elements. The no-argument methods create
 * empty content objects. The four overloads that take a value wrap an existing object in a
 * JAXBElement carrying its element QName. CustomerVehicleSoap points here through @XmlSeeAlso, so
 * the JAX-WS runtime reaches all these classes through this registry.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory methods for the content classes and the XML elements of the
 * http://wa.dms.webservice namespace.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * These namespaces have no trailing slash. They must stay identical to the element names and
	 * namespaces declared on CustomerVehicleSoap's parameters and results, or marshalled bodies
	 * will not carry the expected element names.
	 */
	private final static QName _CustomerVehicleGetRequest_QNAME = new QName("http://wa.dms.webservice",
			"CustomerVehicleGetRequest");
	private final static QName _CustomerVehicleGetResponse_QNAME = new QName("http://wa.dms.webservice",
			"CustomerVehicleGetResponse");
	private final static QName _CustomerVehicleCreateChangeRequest_QNAME = new QName("http://wa.dms.webservice",
			"CustomerVehicleCreateChangeRequest");
	private final static QName _CustomerVehicleCreateChangeResponse_QNAME = new QName("http://wa.dms.webservice",
			"CustomerVehicleCreateChangeResponse");

	/**
	 * JAXB creates the registry by reflection, which needs this public no-argument constructor.
	 */
	public ObjectFactory() {
	}

	/**
	 * Each no-argument method returns a fresh instance with all fields null. Its setters fill it
	 * in before marshalling.
	 */
	public CustomerVehicleGetRequest createCustomerVehicleGetRequest() {
		return new CustomerVehicleGetRequest();
	}

	public CustomerVehicleGetResponse createCustomerVehicleGetResponse() {
		return new CustomerVehicleGetResponse();
	}

	public CustomerVehicleCreateChangeRequest createCustomerVehicleCreateChangeRequest() {
		return new CustomerVehicleCreateChangeRequest();
	}

	public CustomerVehicleCreateChangeResponse createCustomerVehicleCreateChangeResponse() {
		return new CustomerVehicleCreateChangeResponse();
	}

	public TransactionHeader createTransactionHeader() {
		return new TransactionHeader();
	}

	public CustomerGet createCustomerGet() {
		return new CustomerGet();
	}

	public VehicleGet createVehicleGet() {
		return new VehicleGet();
	}

	public ResultMessage createResultMessage() {
		return new ResultMessage();
	}

	/**
	 * List wrapper types such as this one have their own factory methods, so JAXB can build them
	 * while unmarshalling nested lists.
	 */
	public ArrayOfError createArrayOfError() {
		return new ArrayOfError();
	}

	public Error createError() {
		return new Error();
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

	/**
	 * Scope null declares a global element, so the wrapper can be marshalled as a document root.
	 * For example, passing a filled request gives a CustomerVehicleGetRequest element in the
	 * namespace without the slash, with the request's fields as its children in propOrder
	 * sequence.
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "CustomerVehicleGetRequest")
	public JAXBElement<CustomerVehicleGetRequest> createCustomerVehicleGetRequest(CustomerVehicleGetRequest value) {
		// The declared type passed here must be the class that the annotation's element name
		// refers to.
		return new JAXBElement<CustomerVehicleGetRequest>(_CustomerVehicleGetRequest_QNAME,
				CustomerVehicleGetRequest.class, null, value);
	}

	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "CustomerVehicleGetResponse")
	public JAXBElement<CustomerVehicleGetResponse> createCustomerVehicleGetResponse(CustomerVehicleGetResponse value) {
		return new JAXBElement<CustomerVehicleGetResponse>(_CustomerVehicleGetResponse_QNAME,
				CustomerVehicleGetResponse.class, null, value);
	}

	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "CustomerVehicleCreateChangeRequest")
	public JAXBElement<CustomerVehicleCreateChangeRequest> createCustomerVehicleCreateChangeRequest(
			CustomerVehicleCreateChangeRequest value) {
		return new JAXBElement<CustomerVehicleCreateChangeRequest>(_CustomerVehicleCreateChangeRequest_QNAME,
				CustomerVehicleCreateChangeRequest.class, null, value);
	}

	/**
	 * Follows the same pattern as the other three wrappers; only the QName constant and the
	 * declared type change, and both must name the same message.
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "CustomerVehicleCreateChangeResponse")
	public JAXBElement<CustomerVehicleCreateChangeResponse> createCustomerVehicleCreateChangeResponse(
			CustomerVehicleCreateChangeResponse value) {
		return new JAXBElement<CustomerVehicleCreateChangeResponse>(_CustomerVehicleCreateChangeResponse_QNAME,
				CustomerVehicleCreateChangeResponse.class, null, value);
	}

}
