/*
 * JAXB-bound holder wrapping one DocumentIdentification element. With FIELD access JAXB reads and
 * writes the field directly, so the setter is only the Java-side way to fill it before
 * marshalling.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentIdentificationGroupType", propOrder = {"documentIdentification"})
public class DocumentIdentificationGroupType {

    @XmlElement(name = "DocumentIdentification")
    protected DocumentIdentificationType documentIdentification;

    public void setDocumentIdentification(DocumentIdentificationType value) {
        this.documentIdentification = value;
    }

}
