/*
 * One manifest entry, written as four attributes on its element. The class has setters only, so
 * callers fill it before marshalling and cannot read the values back through this class.
 */
package _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Manifest", propOrder = {})
public class Manifest {

    // Marshalled as an IDREF, so this must hold an object whose @XmlID property is non-null, such
    // as a content item with its id set. JAXB writes that id string as the attribute value.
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

    public void setContentID(Object value) {
        this.contentID = value;
    }

    public void setNamespaceURI(String value) {
        this.namespaceURI = value;
    }

    public void setElement(String value) {
        this.element = value;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
