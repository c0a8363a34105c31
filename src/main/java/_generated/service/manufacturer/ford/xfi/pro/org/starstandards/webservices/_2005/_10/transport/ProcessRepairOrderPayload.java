/*
 * Payload holding the repeatable content elements, each a ProcessRepairOrderContent.
 */
package _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessRepairOrderPayload", propOrder = {"content"})
public class ProcessRepairOrderPayload {

    @XmlElement(name = "content")
    protected List<ProcessRepairOrderContent> content;

    public List<ProcessRepairOrderContent> getContent() {
        // The list is created lazily and returned live, so additions go straight into the payload.
        if (content == null) {
            content = new ArrayList<ProcessRepairOrderContent>();
        }
        return this.content;
    }

}
