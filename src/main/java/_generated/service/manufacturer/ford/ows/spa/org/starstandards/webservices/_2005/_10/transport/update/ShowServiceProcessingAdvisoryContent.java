/*
 * Wraps one ShowServiceProcessingAdvisory reply document with a required id attribute and keeps
 * any further child elements in a catch-all list. The reply element is bound into the STAR/5
 * namespace. The id is an XML ID, so a Manifest's contentID can refer to this block. JAXB writes
 * the reply element first and the catch-all entries after it.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;

import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.ShowServiceProcessingAdvisoryType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;


/**
 * <p>Java class for ShowServiceProcessingAdvisoryContent complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShowServiceProcessingAdvisoryContent", propOrder = {
    "showServiceProcessingAdvisory",
    "any"
})
public class ShowServiceProcessingAdvisoryContent {

    @XmlElement(name = "ShowServiceProcessingAdvisory", namespace = "http://www.starstandard.org/STAR/5")
    protected ShowServiceProcessingAdvisoryType showServiceProcessingAdvisory;

    // Because lax is set, extra elements whose names JAXB knows are unmarshalled into their bound
    // classes, while unknown ones stay as DOM elements.
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    public ShowServiceProcessingAdvisoryType getShowServiceProcessingAdvisory() {
        return showServiceProcessingAdvisory;
    }

    public void setShowServiceProcessingAdvisory(ShowServiceProcessingAdvisoryType value) {
        this.showServiceProcessingAdvisory = value;
    }

    public List<Object> getAny() {
        // Created on first call, so an empty catch-all writes nothing extra.
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
