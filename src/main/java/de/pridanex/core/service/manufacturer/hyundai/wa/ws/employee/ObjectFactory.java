package de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * XmlRegistry marks this class as the factory that JAXB scans for element declarations. The two
 * QNames below declare the only global root elements in this package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * This namespace has no trailing slash, matching package-info, and must equal the namespace in
     * the XmlElementDecl annotations below.
     */
    private final static QName _EmployeeGetRequest_QNAME = new QName("http://wa.dms.webservice", "EmployeeGetRequest");
    private final static QName _EmployeeGetResponse_QNAME = new QName("http://wa.dms.webservice", "EmployeeGetResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link EmployeeGetRequest }
     * 
     */
    public EmployeeGetRequest createEmployeeGetRequest() {
        return new EmployeeGetRequest();
    }

    /**
     * Create an instance of {@link EmployeeGetResponse }
     * 
     */
    public EmployeeGetResponse createEmployeeGetResponse() {
        return new EmployeeGetResponse();
    }

    /**
     * Create an instance of {@link TransactionHeader }
     * 
     */
    public TransactionHeader createTransactionHeader() {
        return new TransactionHeader();
    }

    /**
     * Create an instance of {@link EmployeeGet }
     * 
     */
    public EmployeeGet createEmployeeGet() {
        return new EmployeeGet();
    }

    /**
     * Create an instance of {@link ResultMessage }
     * 
     */
    public ResultMessage createResultMessage() {
        return new ResultMessage();
    }

    /**
     * Create an instance of {@link ArrayOfError }
     * 
     */
    public ArrayOfError createArrayOfError() {
        return new ArrayOfError();
    }

    /**
     * Create an instance of {@link Error }
     * 
     */
    public Error createError() {
        // A type named Error in this package takes precedence over java.lang.Error. If it were
        // renamed or removed, this line would silently refer to java.lang.Error instead.
        return new Error();
    }

    /**
     * Create an instance of {@link ArrayOfEmployee }
     * 
     */
    public ArrayOfEmployee createArrayOfEmployee() {
        return new ArrayOfEmployee();
    }

    /**
     * Create an instance of {@link Employee }
     * 
     */
    public Employee createEmployee() {
        return new Employee();
    }

    /**
     * Create an instance of {@link ArrayOfRole }
     * 
     */
    public ArrayOfRole createArrayOfRole() {
        return new ArrayOfRole();
    }

    /**
     * Create an instance of {@link Role }
     * 
     */
    public Role createRole() {
        return new Role();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link EmployeeGetRequest }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://wa.dms.webservice", name = "EmployeeGetRequest")
    public JAXBElement<EmployeeGetRequest> createEmployeeGetRequest(EmployeeGetRequest value) {
        // The null scope makes the element global. The wrapper supplies the element name, which
        // the plain class does not carry on its own.
        return new JAXBElement<EmployeeGetRequest>(_EmployeeGetRequest_QNAME, EmployeeGetRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link EmployeeGetResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://wa.dms.webservice", name = "EmployeeGetResponse")
    public JAXBElement<EmployeeGetResponse> createEmployeeGetResponse(EmployeeGetResponse value) {
        // Same pattern as the request: the QName must match the XmlElementDecl name and namespace
        // exactly.
        return new JAXBElement<EmployeeGetResponse>(_EmployeeGetResponse_QNAME, EmployeeGetResponse.class, null, value);
    }

}
