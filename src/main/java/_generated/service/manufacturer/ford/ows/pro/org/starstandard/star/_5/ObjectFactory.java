/*
 * Lets JAXB create the STAR 5 types. It also gives ProcessRepairOrderType, which has no root
 * element annotation, a global element name, so that a whole ProcessRepairOrder document can be
 * marshalled or unmarshalled.
 */
package _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;


/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5 package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Shared by every JAXBElement that createProcessRepairOrder returns.
     */
    private final static QName _ProcessRepairOrder_QNAME = new QName("http://www.starstandard.org/STAR/5", "ProcessRepairOrder");

    public ObjectFactory() {
    }

    public ApplicationAreaType createApplicationAreaType() {
        return new ApplicationAreaType();
    }

    public SenderType createSenderType() {
        return new SenderType();
    }

    public DestinationType createDestinationType() {
        return new DestinationType();
    }

    public ProcessRepairOrderType createProcessRepairOrderType() {
        return new ProcessRepairOrderType();
    }

    @XmlElementDecl(namespace = "http://www.starstandard.org/STAR/5", name = "ProcessRepairOrder")
    public JAXBElement<ProcessRepairOrderType> createProcessRepairOrder(ProcessRepairOrderType value) {
        // A null scope makes this a global element; marshalling the returned JAXBElement writes a
        // ProcessRepairOrder root in the STAR 5 namespace around value.
        return new JAXBElement<ProcessRepairOrderType>(_ProcessRepairOrder_QNAME, ProcessRepairOrderType.class, null, value);
    }

}
