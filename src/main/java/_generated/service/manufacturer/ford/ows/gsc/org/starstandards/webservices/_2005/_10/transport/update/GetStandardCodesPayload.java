/*
 * Carries the list of request content items that a ProcessMessage sends, each written as a content
 * element.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for GetStandardCodesPayload complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetStandardCodesPayload", propOrder = {
    "content"
})
public class GetStandardCodesPayload {

    @XmlElement(name = "content")
    protected List<GetStandardCodesContent> content;

    // Created empty on first access and returned live. There is no setter, so add items through
    // this list.
    public List<GetStandardCodesContent> getContent() {
        if (content == null) {
            content = new ArrayList<GetStandardCodesContent>();
        }
        return this.content;
    }
}
