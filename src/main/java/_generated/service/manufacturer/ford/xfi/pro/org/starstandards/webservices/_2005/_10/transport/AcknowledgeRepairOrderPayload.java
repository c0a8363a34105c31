/*
 * Acknowledgement payload that holds zero or more repair order content items, each read from a
 * content element.
 */
package _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AcknowledgeRepairOrderPayload", propOrder = {"content"})
public class AcknowledgeRepairOrderPayload {

    @XmlElement(name = "content")
    protected List<AcknowledgeRepairOrderContent> content;

    // Returns the live list and creates it on the first call, so a reply with no content gives an
    // empty list rather than null.
    public List<AcknowledgeRepairOrderContent> getContent() {
        if (content == null) {
            content = new ArrayList<AcknowledgeRepairOrderContent>();
        }
        return this.content;
    }

}
