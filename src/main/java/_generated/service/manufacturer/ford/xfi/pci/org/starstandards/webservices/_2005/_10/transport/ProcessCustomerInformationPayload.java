/*
 * Carries the request contents as a repeatable content element inside the request wrapper.
 */
package _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessCustomerInformationPayload", propOrder = {"content"})
public class ProcessCustomerInformationPayload {

    @XmlElement(name = "content")
    protected List<ProcessCustomerInformationContent> content;

    // Creates the list on first call and returns the stored list, so appended contents go out in
    // insertion order.
    public List<ProcessCustomerInformationContent> getContent() {
        if (content == null) {
            content = new ArrayList<ProcessCustomerInformationContent>();
        }
        return this.content;
    }

}
