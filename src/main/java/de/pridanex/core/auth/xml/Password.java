/*
 * JAXB binding for a password element: the element text is held in content, and the optional
 * encryption attribute is mapped to the Encryptions type. Field access means JAXB reads and writes
 * the fields directly, not through the getters and setters.
 */
package de.pridanex.core.auth.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Password", propOrder = {"content"})
public class Password {

    // The element's text body, not a child element, is bound to this field.
    @XmlValue
    protected String content;
    @XmlAttribute(name = "encryption")
    protected Encryptions encryption;

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public Encryptions getEncryption() {
        return this.encryption;
    }

    public void setEncryption(Encryptions value) {
        this.encryption = value;
    }

}
