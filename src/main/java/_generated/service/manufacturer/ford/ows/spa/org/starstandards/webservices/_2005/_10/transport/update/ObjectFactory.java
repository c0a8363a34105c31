/*
 * Registers this package's bound classes with JAXB and provides a create method for each of them.
 * Most methods just return a new, empty instance. The two element-declaring methods wrap a
 * PayloadManifest or a PullMessageType in a JAXBElement named in the transport namespace. Because
 * neither class has a root element annotation, this wrapping is how they get a top-level element
 * name when marshalled.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;


/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These names must equal the namespace and name in the matching XmlElementDecl annotations
     * below, or the wrapped element and its declaration would disagree.
     */
    private final static QName _PayloadManifest_QNAME = new QName("http://www.starstandards.org/webservices/2005/10/transport", "payloadManifest");
    private final static QName _PullMessage_QNAME = new QName("http://www.starstandards.org/webservices/2005/10/transport", "PullMessage");

    /**
     * Keeps no fields, so one instance can serve any number of calls.
     */
    public ObjectFactory() {
    }

    public GetServiceProcessingAdvisoryPayload createGetServiceProcessingAdvisoryPayload() {
        return new GetServiceProcessingAdvisoryPayload();
    }

    public GetServiceProcessingAdvisoryContent createGetServiceProcessingAdvisoryContent() {
        return new GetServiceProcessingAdvisoryContent();
    }

    public ShowServiceProcessingAdvisoryPayload createShowServiceProcessingAdvisoryPayload() {
        return new ShowServiceProcessingAdvisoryPayload();
    }

    public ShowServiceProcessingAdvisoryContent createShowServiceProcessingAdvisoryContent() {
        return new ShowServiceProcessingAdvisoryContent();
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

    public FilterType createFilterType() {
        return new FilterType();
    }

    public FilterCriteriaType createFilterCriteriaType() {
        return new FilterCriteriaType();
    }

    public CriteriaListType createCriteriaListType() {
        return new CriteriaListType();
    }

    public CriteriaType createCriteriaType() {
        return new CriteriaType();
    }

    public CriteriaLogicStringType createCriteriaLogicStringType() {
        return new CriteriaLogicStringType();
    }

    public PullMessageResponse createPullMessageResponse() {
        return new PullMessageResponse();
    }

    /**
     * ProcessMessage and the two response classes carry their own root element annotation, so they
     * need no wrapping method.
     */
    public ProcessMessage createProcessMessage() {
        return new ProcessMessage();
    }

    public ProcessMessageResponse createProcessMessageResponse() {
        return new ProcessMessageResponse();
    }

    @XmlElementDecl(namespace = "http://www.starstandards.org/webservices/2005/10/transport", name = "payloadManifest")
    public JAXBElement<PayloadManifest> createPayloadManifest(PayloadManifest value) {
        // The null scope makes this a global element declaration, so the result can be marshalled
        // on its own as payloadManifest.
        return new JAXBElement<PayloadManifest>(_PayloadManifest_QNAME, PayloadManifest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.starstandards.org/webservices/2005/10/transport", name = "PullMessage")
    public JAXBElement<PullMessageType> createPullMessage(PullMessageType value) {
        // Without this wrapper a PullMessageType has no element name, because the class declares
        // only an XML type.
        return new JAXBElement<PullMessageType>(_PullMessage_QNAME, PullMessageType.class, null, value);
    }

}
