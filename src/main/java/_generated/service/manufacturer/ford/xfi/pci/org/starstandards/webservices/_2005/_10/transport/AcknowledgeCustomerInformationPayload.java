/*
 * Carries the acknowledgement contents of a response as a repeatable content element.
 */
package _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AcknowledgeCustomerInformationPayload", propOrder = {"content"})
public class AcknowledgeCustomerInformationPayload {

    @XmlElement(name = "content")
    protected List<AcknowledgeCustomerInformationContent> content;

    // Creates the list on first call and returns the stored list; each appended content is written
    // as its own content element.
    public List<AcknowledgeCustomerInformationContent> getContent() {
        if (content == null) {
            content = new ArrayList<AcknowledgeCustomerInformationContent>();
        }
        return this.content;
    }

}
