/*
 * Wraps one GetServiceProcessingAdvisory request document together with a required id attribute
 * that identifies this content block. The child element is bound into the STAR/5 namespace. The id
 * is registered as an XML ID, so a Manifest's contentID can point back at this object.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;

import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.GetServiceProcessingAdvisoryType;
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
 * <p>Java class for GetServiceProcessingAdvisoryContent complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetServiceProcessingAdvisoryContent", propOrder = {
    "getServiceProcessingAdvisory"
})
public class GetServiceProcessingAdvisoryContent {

    @XmlElement(name = "GetServiceProcessingAdvisory", namespace = "http://www.starstandard.org/STAR/5")
    protected GetServiceProcessingAdvisoryType getServiceProcessingAdvisory;

    // On unmarshal, CollapsedStringAdapter trims the id and collapses inner whitespace runs, so "
    // c1 " is read as "c1"; setId does not check the required flag.
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    public GetServiceProcessingAdvisoryType getGetServiceProcessingAdvisory() {
        return getServiceProcessingAdvisory;
    }

    public void setGetServiceProcessingAdvisory(GetServiceProcessingAdvisoryType value) {
        this.getServiceProcessingAdvisory = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
