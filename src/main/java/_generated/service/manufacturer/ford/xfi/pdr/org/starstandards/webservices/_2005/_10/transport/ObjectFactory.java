/*
 * Registry that JAXB scans to learn the classes in this package. Each create method just returns a
 * new, empty instance, so list fields start unset and their getters build them on first use.
 */
package _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ProcessRetailDeliveryReportingPayload createProcessRetailDeliveryReportingPayload() {
        return new ProcessRetailDeliveryReportingPayload();
    }

    public ProcessRetailDeliveryReportingContent createProcessRetailDeliveryReportingContent() {
        return new ProcessRetailDeliveryReportingContent();
    }

    public AcknowledgeRetailDeliveryReportingPayload createAcknowledgeRetailDeliveryReportingPayload() {
        return new AcknowledgeRetailDeliveryReportingPayload();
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
