/*
 * Holds one DocumentID element whose identifier text sits in an IdentifierType wrapper, reached
 * through getDocumentID().getValue().
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5;

import _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for DocumentIdentificationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentIdentificationType", propOrder = {
    "documentID"
})
public class DocumentIdentificationType {

    // Null until set. In that case no DocumentID element is written and getDocumentID returns
    // null, so callers must check before reading the value.
    @XmlElement(name = "DocumentID")
    protected IdentifierType documentID;

    public IdentifierType getDocumentID() {
        return documentID;
    }

    public void setDocumentID(IdentifierType value) {
        this.documentID = value;
    }
}
