/*
 * Serves as the JAXB registry for the extended advisory namespace. It creates the extended header
 * object and wraps values in JAXBElement instances under three element names. Two of the
 * declarations are substitution-group members: an extended header may appear wherever the base
 * header element of the other schema package is allowed, and DispositionPaymentsExtended may
 * appear wherever DispositionPayments is. When unmarshalling, JAXB uses these declarations to pick
 * the element name of each JAXBElement it builds. When marshalling, the name carried by the
 * JAXBElement decides which tag is written.
 */
package _generated.service.manufacturer.ford.ows.spa.ford.warrantyclaim.extended.serviceprocessingadvisory.v1_0;

import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.PaymentsType;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;


/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the _generated.service.manufacturer.ford.ows.spa.ford.warrantyclaim.extended.serviceprocessingadvisory.v1_0 package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Each name is built once and reused, and matches the namespace and local name of the
     * XmlElementDecl that uses it.
     */
    private final static QName _ServiceProcessingAdvisoryHeaderExtended_QNAME = new QName("urn:ford/WarrantyClaim/Extended/ServiceProcessingAdvisory/v1.0", "ServiceProcessingAdvisoryHeaderExtended");
    private final static QName _DispositionPayments_QNAME = new QName("urn:ford/WarrantyClaim/Extended/ServiceProcessingAdvisory/v1.0", "DispositionPayments");
    private final static QName _DispositionPaymentsExtended_QNAME = new QName("urn:ford/WarrantyClaim/Extended/ServiceProcessingAdvisory/v1.0", "DispositionPaymentsExtended");

    public ObjectFactory() {
    }

    public ServiceProcessingAdvisoryHeaderExtended createServiceProcessingAdvisoryHeaderExtended() {
        return new ServiceProcessingAdvisoryHeaderExtended();
    }

    @XmlElementDecl(namespace = "urn:ford/WarrantyClaim/Extended/ServiceProcessingAdvisory/v1.0", name = "ServiceProcessingAdvisoryHeaderExtended", substitutionHeadNamespace = "http://www.starstandard.org/STAR/5", substitutionHeadName = "ServiceProcessingAdvisoryHeader")
    public JAXBElement<ServiceProcessingAdvisoryHeaderExtended> createServiceProcessingAdvisoryHeaderExtended(ServiceProcessingAdvisoryHeaderExtended value) {
        // A null scope marks the element as global rather than local to an enclosing type.
        return new JAXBElement<ServiceProcessingAdvisoryHeaderExtended>(_ServiceProcessingAdvisoryHeaderExtended_QNAME, ServiceProcessingAdvisoryHeaderExtended.class, null, value);
    }

    @XmlElementDecl(namespace = "urn:ford/WarrantyClaim/Extended/ServiceProcessingAdvisory/v1.0", name = "DispositionPayments")
    public JAXBElement<PaymentsType> createDispositionPayments(PaymentsType value) {
        return new JAXBElement<PaymentsType>(_DispositionPayments_QNAME, PaymentsType.class, null, value);
    }

    @XmlElementDecl(namespace = "urn:ford/WarrantyClaim/Extended/ServiceProcessingAdvisory/v1.0", name = "DispositionPaymentsExtended", substitutionHeadNamespace = "urn:ford/WarrantyClaim/Extended/ServiceProcessingAdvisory/v1.0", substitutionHeadName = "DispositionPayments")
    public JAXBElement<PaymentsType> createDispositionPaymentsExtended(PaymentsType value) {
        // Wraps the same PaymentsType as createDispositionPayments, so only the element name tells
        // the two apart in the output.
        return new JAXBElement<PaymentsType>(_DispositionPaymentsExtended_QNAME, PaymentsType.class, null, value);
    }

}
