/*
 * Registry that JAXB scans to learn the classes in this package. Each create method returns a new,
 * empty instance, so list fields start unset until their getters build them.
 */
package _generated.service.manufacturer.ford.xfi.ppi.org.starstandards.webservices._2005._10.transport;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ProcessPartsInvoicePayload createProcessPartsInvoicePayload() {
        return new ProcessPartsInvoicePayload();
    }

    public ProcessPartsInvoiceContent createProcessPartsInvoiceContent() {
        return new ProcessPartsInvoiceContent();
    }

    public AcknowledgePartsInvoicePayload createAcknowledgePartsInvoicePayload() {
        return new AcknowledgePartsInvoicePayload();
    }

    public PayloadManifest createPayloadManifest() {
        return new PayloadManifest();
    }

    public Manifest createManifest() {
        return new Manifest();
    }

    /**
     * Request wrapper that the port's ProcessMessage operation marshals as its root element.
     */
    public ProcessMessage createProcessMessage() {
        return new ProcessMessage();
    }

    /**
     * Response wrapper that the reply body is read into.
     */
    public ProcessMessageResponse createProcessMessageResponse() {
        return new ProcessMessageResponse();
    }

}
