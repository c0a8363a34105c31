/*
 * Holds the response body of processMessage: a list of content entries plus any attributes on the
 * payload element that the type does not declare. JAXB reads and writes both fields directly, so
 * the getters serve only Java callers.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;


/**
 * <p>Java class for ShowServiceProcessingAdvisoryPayload complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShowServiceProcessingAdvisoryPayload", propOrder = {
    "content"
})
public class ShowServiceProcessingAdvisoryPayload {

    @XmlElement(name = "content")
    protected List<ShowServiceProcessingAdvisoryContent> content;

    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    // Creates the list on the first call and returns that same live list afterwards. There is no
    // setter, so callers fill the payload by adding to the returned list.
    public List<ShowServiceProcessingAdvisoryContent> getContent() {
        if (content == null) {
            content = new ArrayList<ShowServiceProcessingAdvisoryContent>();
        }
        return this.content;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }
}
