/*
 * JAXB registry for the transport package that creates empty wrapper, payload, content and
 * manifest objects. The context uses it to instantiate these classes while unmarshalling, and
 * callers can use it to build a request tree.
 */
package _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * A new payload starts with a null content list, which getContent creates on first access.
     */
    public ProcessCustomerInformationPayload createProcessCustomerInformationPayload() {
        return new ProcessCustomerInformationPayload();
    }

    public ProcessCustomerInformationContent createProcessCustomerInformationContent() {
        return new ProcessCustomerInformationContent();
    }

    public AcknowledgeCustomerInformationPayload createAcknowledgeCustomerInformationPayload() {
        return new AcknowledgeCustomerInformationPayload();
    }

    public AcknowledgeCustomerInformationContent createAcknowledgeCustomerInformationContent() {
        return new AcknowledgeCustomerInformationContent();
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

}
