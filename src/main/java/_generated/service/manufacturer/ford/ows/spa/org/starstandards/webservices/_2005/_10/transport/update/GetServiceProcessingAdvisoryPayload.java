/*
 * Carries the request payload as a repeated content element, each a
 * GetServiceProcessingAdvisoryContent with its own id.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for GetServiceProcessingAdvisoryPayload complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetServiceProcessingAdvisoryPayload", propOrder = {
    "content"
})
public class GetServiceProcessingAdvisoryPayload {

    @XmlElement(name = "content")
    protected List<GetServiceProcessingAdvisoryContent> content;

    public List<GetServiceProcessingAdvisoryContent> getContent() {
        // Lazily created and returned live, so callers append content items here; with zero items,
        // the payload marshals with no content.
        if (content == null) {
            content = new ArrayList<GetServiceProcessingAdvisoryContent>();
        }
        return this.content;
    }
}
