/*
 * Registers the transport types with JAXB and supplies one no-argument create method per type,
 * each returning a new empty instance. The createPayloadManifest name is overloaded: without an
 * argument it builds the bean, and with one it wraps that bean as the global payloadManifest
 * element.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;


/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The qualified name for the lowercase payloadManifest element, which differs from the
     * PayloadManifest type name.
     */
    private final static QName _PayloadManifest_QNAME = new QName("http://www.starstandards.org/webservices/2005/10/transport", "payloadManifest");

    public ObjectFactory() {
    }

    public GetStandardCodesPayload createGetStandardCodesPayload() {
        return new GetStandardCodesPayload();
    }

    public GetStandardCodesContent createGetStandardCodesContent() {
        return new GetStandardCodesContent();
    }

    public ShowStandardCodesPayload createShowStandardCodesPayload() {
        return new ShowStandardCodesPayload();
    }

    public Manifest createManifest() {
        return new Manifest();
    }

    public PayloadManifest createPayloadManifest() {
        return new PayloadManifest();
    }

    public PullMessageType createPullMessageType() {
        return new PullMessageType();
    }

    public ProcessMessage createProcessMessage() {
        return new ProcessMessage();
    }

    public ProcessMessageResponse createProcessMessageResponse() {
        return new ProcessMessageResponse();
    }

    /**
     * PayloadManifest has no root-element annotation. This wrapper, with a null scope marking a
     * global declaration, is what lets it be marshalled on its own.
     */
    @XmlElementDecl(namespace = "http://www.starstandards.org/webservices/2005/10/transport", name = "payloadManifest")
    public JAXBElement<PayloadManifest> createPayloadManifest(PayloadManifest value) {
        return new JAXBElement<PayloadManifest>(_PayloadManifest_QNAME, PayloadManifest.class, null, value);
    }

}
