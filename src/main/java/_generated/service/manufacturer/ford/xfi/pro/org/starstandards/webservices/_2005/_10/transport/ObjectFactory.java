/*
 * Registry through which JAXB discovers and instantiates this package's bound classes. Each create
 * method returns a new, empty instance with no shared state, so callers fill the collections and
 * fields themselves. Root-element types such as ProcessMessage and PutMessage are created here the
 * same way as plain types such as Manifest.
 */
package _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ProcessRepairOrderPayload createProcessRepairOrderPayload() {
        return new ProcessRepairOrderPayload();
    }

    public ProcessRepairOrderContent createProcessRepairOrderContent() {
        return new ProcessRepairOrderContent();
    }

    public AcknowledgeRepairOrderPayload createAcknowledgeRepairOrderPayload() {
        return new AcknowledgeRepairOrderPayload();
    }

    public AcknowledgeRepairOrderContent createAcknowledgeRepairOrderContent() {
        return new AcknowledgeRepairOrderContent();
    }

    public PayloadManifest createPayloadManifest() {
        return new PayloadManifest();
    }

    public Manifest createManifest() {
        return new Manifest();
    }

    public ProcessMessage createProcessMessage() {
        return new ProcessMessage();
    }

    public ProcessMessageResponse createProcessMessageResponse() {
        return new ProcessMessageResponse();
    }

    public Attachment createAttachment() {
        return new Attachment();
    }

    public PutMessage createPutMessage() {
        return new PutMessage();
    }

    public PutMessageResponse createPutMessageResponse() {
        return new PutMessageResponse();
    }

    public PullMessageType createPullMessageType() {
        return new PullMessageType();
    }

    public PullMessageResponse createPullMessageResponse() {
        return new PullMessageResponse();
    }

}
