package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the package.
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions,
 * element declarations and model groups. Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * All four element names use the namespace without a trailing slash, matching the schema
	 * namespace in package-info. The OPCode service and port names use the form with a trailing
	 * slash, and XML treats the two as different namespaces.
	 */
	private static final QName _JobGetRequest_QNAME = new QName("http://wa.dms.webservice", "JobGetRequest");
	private static final QName _JobGetResponse_QNAME = new QName("http://wa.dms.webservice", "JobGetResponse");
	private static final QName _JobCreateChangeRequest_QNAME = new QName("http://wa.dms.webservice",
			"JobCreateChangeRequest");
	private static final QName _JobCreateChangeResponse_QNAME = new QName("http://wa.dms.webservice",
			"JobCreateChangeResponse");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
	 * de.pridanex.core.service.manufacturer.hyundai.wa.ws.job
	 */
	public ObjectFactory() {

	}

	/**
	 * Create an instance of {@link JobGetRequest }
	 */
	public JobGetRequest createJobGetRequest() {
		// Each no-argument factory returns a fresh instance. JAXB reaches them through this
		// registry when it creates each bound type while unmarshalling.
		return new JobGetRequest();
	}

	/**
	 * Create an instance of {@link JobGetResponse }
	 */
	public JobGetResponse createJobGetResponse() {
		return new JobGetResponse();
	}

	/**
	 * Create an instance of {@link JobCreateChangeRequest }
	 */
	public JobCreateChangeRequest createJobCreateChangeRequest() {
		return new JobCreateChangeRequest();
	}

	/**
	 * Create an instance of {@link JobCreateChangeResponse }
	 */
	public JobCreateChangeResponse createJobCreateChangeResponse() {
		return new JobCreateChangeResponse();
	}

	/**
	 * Create an instance of {@link TransactionHeader }
	 */
	public TransactionHeader createTransactionHeader() {
		return new TransactionHeader();
	}

	/**
	 * Create an instance of {@link JobGet }
	 */
	public JobGet createJobGet() {
		return new JobGet();
	}

	/**
	 * Create an instance of {@link ResultMessage }
	 */
	public ResultMessage createResultMessage() {
		return new ResultMessage();
	}

	/**
	 * Create an instance of {@link ArrayOfError }
	 */
	public ArrayOfError createArrayOfError() {
		return new ArrayOfError();
	}

	/**
	 * Create an instance of {@link Error }
	 */
	public Error createError() {
		return new Error();
	}

	/**
	 * Create an instance of {@link ArrayOfJob }
	 */
	public ArrayOfJob createArrayOfJob() {
		return new ArrayOfJob();
	}

	/**
	 * Create an instance of {@link Job }
	 */
	public Job createJob() {
		return new Job();
	}

	/**
	 * Create an instance of {@link ArrayOfDispatch }
	 */
	public ArrayOfDispatch createArrayOfDispatch() {
		return new ArrayOfDispatch();
	}

	/**
	 * Create an instance of {@link Dispatch }
	 */
	public Dispatch createDispatch() {
		return new Dispatch();
	}

	/**
	 * Create an instance of {@link ArrayOfTechnician }
	 */
	public ArrayOfTechnician createArrayOfTechnician() {
		return new ArrayOfTechnician();
	}

	/**
	 * Create an instance of {@link Technician }
	 */
	public Technician createTechnician() {
		return new Technician();
	}

	/**
	 * Create an instance of {@link ArrayOfActualLog }
	 */
	public ArrayOfActualLog createArrayOfActualLog() {
		return new ArrayOfActualLog();
	}

	/**
	 * Create an instance of {@link ActualLog }
	 */
	public ActualLog createActualLog() {
		return new ActualLog();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link JobGetRequest }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "JobGetRequest")
	public JAXBElement<JobGetRequest> createJobGetRequest(JobGetRequest value) {
		// The wrapper supplies the element name when a bound object is marshalled as a top-level
		// element. The null scope declares the element global rather than local to an enclosing
		// type.
		return new JAXBElement<JobGetRequest>(_JobGetRequest_QNAME, JobGetRequest.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link JobGetResponse }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "JobGetResponse")
	public JAXBElement<JobGetResponse> createJobGetResponse(JobGetResponse value) {
		return new JAXBElement<JobGetResponse>(_JobGetResponse_QNAME, JobGetResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link JobCreateChangeRequest }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "JobCreateChangeRequest")
	public JAXBElement<JobCreateChangeRequest> createJobCreateChangeRequest(JobCreateChangeRequest value) {
		// The QName constant and the XmlElementDecl name must spell the same element. If they
		// differ, marshalling writes a name that unmarshalling does not map back to this type.
		return new JAXBElement<JobCreateChangeRequest>(_JobCreateChangeRequest_QNAME, JobCreateChangeRequest.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link JobCreateChangeResponse }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://wa.dms.webservice", name = "JobCreateChangeResponse")
	public JAXBElement<JobCreateChangeResponse> createJobCreateChangeResponse(JobCreateChangeResponse value) {
		// The value is wrapped as given, with no copy, so later changes to it show up in the
		// marshalled output.
		return new JAXBElement<JobCreateChangeResponse>(_JobCreateChangeResponse_QNAME,
				JobCreateChangeResponse.class, null, value);
	}

}
