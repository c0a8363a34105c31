/*
 * Creates the transport classes of this package for JAXB. It maps the global payloadManifest
 * element to PayloadManifest, which has no root element annotation of its own. PutMessage and
 * PutMessageResponse carry their own root element names, so they need no such factory method.
 */
package _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;


/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update package.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _PayloadManifest_QNAME = new QName("http://www.starstandards.org/webservices/2005/10/transport", "payloadManifest");

    public ObjectFactory() {
    }

    public ProcessRepairOrderPayload createProcessRepairOrderPayload() {
        return new ProcessRepairOrderPayload();
    }

    public ProcessRepairOrderContent createProcessRepairOrderContent() {
        return new ProcessRepairOrderContent();
    }

    public Manifest createManifest() {
        return new Manifest();
    }

    public PayloadManifest createPayloadManifest() {
        return new PayloadManifest();
    }

    public PutMessage createPutMessage() {
        return new PutMessage();
    }

    public PutMessageResponse createPutMessageResponse() {
        return new PutMessageResponse();
    }

    /**
     * Wraps a manifest as a payloadManifest element in the transport namespace with global scope;
     * marshalling the result yields the header element itself, which a bare PayloadManifest cannot
     * produce.
     */
    @XmlElementDecl(namespace = "http://www.starstandards.org/webservices/2005/10/transport", name = "payloadManifest")
    public JAXBElement<PayloadManifest> createPayloadManifest(PayloadManifest value) {
        return new JAXBElement<PayloadManifest>(_PayloadManifest_QNAME, PayloadManifest.class, null, value);
    }

}
