/*
 * JAXB binding for an identifier: the element's text plus two optional attributes, schemeID and
 * schemeName.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentifierType", propOrder = {})
public class IdentifierType {

    // Used for the BODID, VehicleID and URIID elements in the sibling package; the text goes here
    // and the attributes go in the fields below.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "schemeID")
    protected String schemeID;
    @XmlAttribute(name = "schemeName")
    protected String schemeName;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSchemeID() {
        return schemeID;
    }

    public void setSchemeID(String value) {
        this.schemeID = value;
    }

    // Attributes that are never set stay null, and JAXB omits them when marshalling.
    public void setSchemeName(String value) {
        this.schemeName = value;
    }

}
