/*
 * Request payload that carries zero or more content items, each written as a content element.
 */
package _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessRetailDeliveryReportingPayload", propOrder = {"content"})
public class ProcessRetailDeliveryReportingPayload {

    @XmlElement(name = "content")
    protected List<ProcessRetailDeliveryReportingContent> content;

    // Returns the live list and creates it on the first call. Items are added to it directly,
    // since there is no setter.
    public List<ProcessRetailDeliveryReportingContent> getContent() {
        if (content == null) {
            content = new ArrayList<ProcessRetailDeliveryReportingContent>();
        }
        return this.content;
    }

}
