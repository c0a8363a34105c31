/*
 * Describes the header of one standard-codes result: when the document was produced, its
 * identification group, its language and its table name, written in that child order.
 * StandardCodesType holds a list of these headers.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5;

import _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;


/**
 * <p>Java class for StandardCodesHeaderType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardCodesHeaderType", propOrder = {
    "documentDateTime",
    "documentIdentificationGroup",
    "languageCode",
    "tableName"
})
public class StandardCodesHeaderType {

    // Mapped to xsd:dateTime, so the XMLGregorianCalendar is written and read in that lexical
    // form.
    @XmlElement(name = "DocumentDateTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar documentDateTime;

    // Reaching the document ID goes three levels down: the group, then the identification, then
    // the IdentifierType.
    @XmlElement(name = "DocumentIdentificationGroup")
    protected DocumentIdentificationGroupType documentIdentificationGroup;

    // A plain string with no enum check, unlike the request's languageCode attribute.
    @XmlElement(name = "LanguageCode")
    protected String languageCode;

    // The table name text is wrapped in a TextType, so set its value before assigning it here.
    @XmlElement(name = "TableName")
    protected TextType tableName;

    public XMLGregorianCalendar getDocumentDateTime() {
        return documentDateTime;
    }

    public void setDocumentDateTime(XMLGregorianCalendar value) {
        this.documentDateTime = value;
    }

    public DocumentIdentificationGroupType getDocumentIdentificationGroup() {
        return documentIdentificationGroup;
    }

    public void setDocumentIdentificationGroup(DocumentIdentificationGroupType value) {
        this.documentIdentificationGroup = value;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    public TextType getTableName() {
        return tableName;
    }

    public void setTableName(TextType value) {
        this.tableName = value;
    }
}
