/*
 * Wraps one standard-codes request as a content item of a transport payload, pairing the request
 * element with a document-unique id attribute. A Manifest can point at this item through its
 * contentID reference, which JAXB resolves by matching this id.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update;

import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.GetStandardCodesType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;


/**
 * <p>Java class for GetStandardCodesContent complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetStandardCodesContent", propOrder = {
    "getStandardCodes"
})
public class GetStandardCodesContent {

    @XmlElement(name = "GetStandardCodes", namespace = "http://www.starstandard.org/STAR/5")
    protected GetStandardCodesType getStandardCodes;

    // Required and marked as the XML ID, so it must be unique within the document. The collapsing
    // adapter trims both ends and squeezes runs of inner whitespace, so "  c  1 " becomes "c 1".
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    public GetStandardCodesType getGetStandardCodes() {
        return getStandardCodes;
    }

    public void setGetStandardCodes(GetStandardCodesType value) {
        this.getStandardCodes = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
