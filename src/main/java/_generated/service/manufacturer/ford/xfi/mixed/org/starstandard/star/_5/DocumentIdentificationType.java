/*
 * JAXB-bound element holding a single DocumentID identifier, nested inside
 * DocumentIdentificationGroupType. The field is written as a DocumentID element, and a null value
 * leaves that element out of the XML when marshalling.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentIdentificationType", propOrder = {"documentID"})
public class DocumentIdentificationType {

    @XmlElement(name = "DocumentID")
    protected IdentifierType documentID;

    public void setDocumentID(IdentifierType value) {
        this.documentID = value;
    }

}
