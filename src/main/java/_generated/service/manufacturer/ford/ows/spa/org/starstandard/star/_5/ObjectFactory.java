/*
 * Acts as the JAXB registry for this schema package. It has one no-argument factory per complex
 * type, plus three methods that wrap a value in a JAXBElement named after a global element.
 * GetServiceProcessingAdvisoryType carries no XmlRootElement, so it must be wrapped by
 * createGetServiceProcessingAdvisory before it can be marshalled as a document. The
 * ServiceProcessingAdvisoryHeader element declared here is the substitution head that the extended
 * header element of the other package replaces.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;


/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5 package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Built once and shared; each name matches the XmlElementDecl of the method that uses it.
     */
    private final static QName _ServiceProcessingAdvisoryHeader_QNAME = new QName("http://www.starstandard.org/STAR/5", "ServiceProcessingAdvisoryHeader");
    private final static QName _GetServiceProcessingAdvisory_QNAME = new QName("http://www.starstandard.org/STAR/5", "GetServiceProcessingAdvisory");
    private final static QName _ShowServiceProcessingAdvisory_QNAME = new QName("http://www.starstandard.org/STAR/5", "ShowServiceProcessingAdvisory");

    /**
     * JAXB creates the registry itself, which requires this public no-argument constructor.
     */
    public ObjectFactory() {
    }

    /**
     * Each plain factory here returns a fresh object from the class's no-argument constructor and
     * keeps no reference to it.
     */
    public ApplicationAreaType createApplicationAreaType() {
        return new ApplicationAreaType();
    }

    public SenderType createSenderType() {
        return new SenderType();
    }

    public DestinationType createDestinationType() {
        return new DestinationType();
    }

    public DocumentIdentificationGroupType createDocumentIdentificationGroupType() {
        return new DocumentIdentificationGroupType();
    }

    public DocumentIdentificationType createDocumentIdentificationType() {
        return new DocumentIdentificationType();
    }

    public GetServiceProcessingAdvisoryType createGetServiceProcessingAdvisoryType() {
        return new GetServiceProcessingAdvisoryType();
    }

    public GetServiceProcessingAdvisoryDataAreaType createGetServiceProcessingAdvisoryDataAreaType() {
        return new GetServiceProcessingAdvisoryDataAreaType();
    }

    public ServiceProcessingAdvisoryType createServiceProcessingAdvisoryType() {
        return new ServiceProcessingAdvisoryType();
    }

    /**
     * Builds the base header; the extended header subclass comes from the other package's
     * ObjectFactory instead.
     */
    public ServiceProcessingAdvisoryHeaderType createServiceProcessingAdvisoryHeaderType() {
        return new ServiceProcessingAdvisoryHeaderType();
    }

    public PartyABIEType createPartyABIEType() {
        return new PartyABIEType();
    }

    public PaymentsType createPaymentsType() {
        return new PaymentsType();
    }

    public ShowServiceProcessingAdvisoryType createShowServiceProcessingAdvisoryType() {
        return new ShowServiceProcessingAdvisoryType();
    }

    public ShowServiceProcessingAdvisoryDataAreaType createShowServiceProcessingAdvisoryDataAreaType() {
        return new ShowServiceProcessingAdvisoryDataAreaType();
    }

    @XmlElementDecl(namespace = "http://www.starstandard.org/STAR/5", name = "ServiceProcessingAdvisoryHeader")
    public JAXBElement<ServiceProcessingAdvisoryHeaderType> createServiceProcessingAdvisoryHeader(ServiceProcessingAdvisoryHeaderType value) {
        // A null scope declares a global element, so this wrapper can be marshalled as a document
        // root or replaced by the extended header.
        return new JAXBElement<ServiceProcessingAdvisoryHeaderType>(_ServiceProcessingAdvisoryHeader_QNAME, ServiceProcessingAdvisoryHeaderType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.starstandard.org/STAR/5", name = "GetServiceProcessingAdvisory")
    public JAXBElement<GetServiceProcessingAdvisoryType> createGetServiceProcessingAdvisory(GetServiceProcessingAdvisoryType value) {
        return new JAXBElement<GetServiceProcessingAdvisoryType>(_GetServiceProcessingAdvisory_QNAME, GetServiceProcessingAdvisoryType.class, null, value);
    }

    /**
     * Wraps the show message the same way, under its own element name.
     */
    @XmlElementDecl(namespace = "http://www.starstandard.org/STAR/5", name = "ShowServiceProcessingAdvisory")
    public JAXBElement<ShowServiceProcessingAdvisoryType> createShowServiceProcessingAdvisory(ShowServiceProcessingAdvisoryType value) {
        return new JAXBElement<ShowServiceProcessingAdvisoryType>(_ShowServiceProcessingAdvisory_QNAME, ShowServiceProcessingAdvisoryType.class, null, value);
    }

}
