/*
 * Describes one entry of a payload manifest through four attributes: a reference to a content
 * item, plus that item's element name, namespace URI and version strings.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for Manifest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Manifest")
public class Manifest {

    /**
     * Typed as Object because an IDREF can target any class with an XmlID property. Unmarshalling
     * replaces the id text with the object carrying that id. Marshalling writes that object's id,
     * so the referenced object must also be present in the document.
     */
    @XmlAttribute(name = "contentID")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object contentID;

    @XmlAttribute(name = "namespaceURI")
    protected String namespaceURI;

    @XmlAttribute(name = "element")
    protected String element;

    @XmlAttribute(name = "version")
    protected String version;

    public Object getContentID() {
        return contentID;
    }

    public void setContentID(Object value) {
        this.contentID = value;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    public void setNamespaceURI(String value) {
        this.namespaceURI = value;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String value) {
        this.element = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }
}
