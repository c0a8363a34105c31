/*
 * JAXB binding for a customer information header with a document timestamp, identification group
 * and transaction code, all set before marshalling.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerInformationHeaderType", propOrder = {"documentDateTime", "documentIdentificationGroup", "transactionTypeCode"})
public class CustomerInformationHeaderType {

    // The XMLGregorianCalendar's set fields determine the marshalled text; for example, a calendar
    // without a timezone writes no offset.
    @XmlElement(name = "DocumentDateTime")
    protected XMLGregorianCalendar documentDateTime;
    // Holds a nested identification structure rather than a single identifier value.
    @XmlElement(name = "DocumentIdentificationGroup")
    protected DocumentIdentificationGroupType documentIdentificationGroup;
    @XmlElement(name = "TransactionTypeCode")
    protected CodeType transactionTypeCode;

    public void setDocumentDateTime(XMLGregorianCalendar value) {
        this.documentDateTime = value;
    }

    public void setDocumentIdentificationGroup(DocumentIdentificationGroupType value) {
        this.documentIdentificationGroup = value;
    }

    public void setTransactionTypeCode(CodeType value) {
        this.transactionTypeCode = value;
    }

}
