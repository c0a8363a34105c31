/*
 * Marshals as the root element ProcessMessage holding a single
 * GetServiceProcessingAdvisoryPayload, so a set of Get content blocks can be sent as a whole
 * document.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for  complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "payload"
})
@XmlRootElement(name = "ProcessMessage")
public class ProcessMessage {

    @XmlElement(name = "payload")
    protected GetServiceProcessingAdvisoryPayload payload;

    public GetServiceProcessingAdvisoryPayload getPayload() {
        return payload;
    }

    // A null payload leaves ProcessMessage empty when marshalled.
    public void setPayload(GetServiceProcessingAdvisoryPayload value) {
        this.payload = value;
    }
}
