/*
 * Registers the package's types with JAXB. The no-argument methods build empty content objects,
 * and the one-argument methods wrap a request or response object in a JAXBElement under a global
 * element name. A JAXBContext created for the package finds this registry. The XmlElementDecl
 * methods declare the four request and response element names, so objects wrapped by them can be
 * marshalled as top-level documents.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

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
	 * Element names shared by the wrapping methods below. Each one pairs the schema namespace with
	 * the local name, and that local name must match the XmlElementDecl on its method.
	 */
	private final static QName _AppointmentGetRequest_QNAME = new QName("http://wa.dms.webservice", "AppointmentGetRequest");
	private final static QName _AppointmentGetResponse_QNAME = new QName("http://wa.dms.webservice", "AppointmentGetResponse");
	private final static QName _AppointmentCreateChangeRequest_QNAME = new QName("http://wa.dms.webservice", "AppointmentCreateChangeRequest");
	private final static QName _AppointmentCreateChangeResponse_QNAME = new QName("http://wa.dms.webservice", "AppointmentCreateChangeResponse");

	public ObjectFactory() {
	}

	/**
	 * Each no-argument create method returns a new instance from the default constructor and sets
	 * no values on it.
	 */
	public AppointmentGetRequest createAppointmentGetRequest() {
		return new AppointmentGetRequest();
	}

	public AppointmentGetResponse createAppointmentGetResponse() {
		return new AppointmentGetResponse();
	}

	public AppointmentCreateChangeRequest createAppointmentCreateChangeRequest() {
		return new AppointmentCreateChangeRequest();
	}

	public AppointmentCreateChangeResponse createAppointmentCreateChangeResponse() {
		return new AppointmentCreateChangeResponse();
	}

	public TransactionHeader createTransactionHeader() {
		return new TransactionHeader();
	}

	public AppointmentGet createAppointmentGet() {
		return new AppointmentGet();
	}

	public ResultMessage createResultMessage() {
		return new ResultMessage();
	}

	public ArrayOfError createArrayOfError() {
		return new ArrayOfError();
	}

	/**
	 * Returns this package's Error type, not java.lang.Error.
	 */
	public Error createError() {
		return new Error();
	}

	public ArrayOfAppointment createArrayOfAppointment() {
		return new ArrayOfAppointment();
	}

	public Appointment createAppointment() {
		return new Appointment();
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

	public Vehicle createVehicle() {
		return new Vehicle();
	}

	public ArrayOfRORef createArrayOfRORef() {
		return new ArrayOfRORef();
	}

	public RORef createRORef() {
		return new RORef();
	}

	/**
	 * The null scope argument makes the element global rather than local to an enclosing type. The
	 * declared type tells JAXB which class to marshal the value as.
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "AppointmentGetRequest")
	public JAXBElement<AppointmentGetRequest> createAppointmentGetRequest(AppointmentGetRequest value) {
		return new JAXBElement<AppointmentGetRequest>(_AppointmentGetRequest_QNAME, AppointmentGetRequest.class, null, value);
	}

	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "AppointmentGetResponse")
	public JAXBElement<AppointmentGetResponse> createAppointmentGetResponse(AppointmentGetResponse value) {
		return new JAXBElement<AppointmentGetResponse>(_AppointmentGetResponse_QNAME, AppointmentGetResponse.class, null, value);
	}

	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "AppointmentCreateChangeRequest")
	public JAXBElement<AppointmentCreateChangeRequest> createAppointmentCreateChangeRequest(AppointmentCreateChangeRequest value) {
		return new JAXBElement<AppointmentCreateChangeRequest>(_AppointmentCreateChangeRequest_QNAME, AppointmentCreateChangeRequest.class, null, value);
	}

	/**
	 * If value is null, the resulting JAXBElement reports itself as nil, so it is written as an
	 * empty element flagged xsi:nil.
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "AppointmentCreateChangeResponse")
	public JAXBElement<AppointmentCreateChangeResponse> createAppointmentCreateChangeResponse(AppointmentCreateChangeResponse value) {
		return new JAXBElement<AppointmentCreateChangeResponse>(_AppointmentCreateChangeResponse_QNAME, AppointmentCreateChangeResponse.class, null, value);
	}

}
