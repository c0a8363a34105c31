/*
 * Adds one wrapping level around a document identification, so the XML nests
 * DocumentIdentification inside DocumentIdentificationGroup. StandardCodesHeaderType holds an
 * instance of this class.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for DocumentIdentificationGroupType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentIdentificationGroupType", propOrder = {
    "documentIdentification"
})
public class DocumentIdentificationGroupType {

    // When null, the inner DocumentIdentification element is not written and the group stays
    // empty.
    @XmlElement(name = "DocumentIdentification")
    protected DocumentIdentificationType documentIdentification;

    public DocumentIdentificationType getDocumentIdentification() {
        return documentIdentification;
    }

    public void setDocumentIdentification(DocumentIdentificationType value) {
        this.documentIdentification = value;
    }
}
