/*
 * Sender block of a message: creator and sender codes, dealer number and country, language, system
 * version, task, reference and area identifiers, and a party ID, written as child elements in
 * propOrder order. Each field takes one of the shared data types (TextType, CodeType,
 * IdentifierType, a country enumeration or a plain String), and JAXB binds them directly on the
 * fields.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.CountryEnumeratedType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SenderType", propOrder = {"creatorNameCode", "senderNameCode", "dealerNumberID", "dealerCountryCode", "languageCode", "systemVersion", "taskID", "referenceID", "areaNumber", "partyID"})
public class SenderType {

    @XmlElement(name = "CreatorNameCode")
    protected TextType creatorNameCode;
    @XmlElement(name = "SenderNameCode")
    protected CodeType senderNameCode;
    @XmlElement(name = "DealerNumberID")
    protected IdentifierType dealerNumberID;
    // Enum-typed, so only values that CountryEnumeratedType defines can be set from code.
    @XmlElement(name = "DealerCountryCode")
    protected CountryEnumeratedType dealerCountryCode;
    // Here the language is a plain String child element, unlike the enum-typed languageCode
    // attribute on the process wrappers, so any text is accepted.
    @XmlElement(name = "LanguageCode")
    protected String languageCode;
    @XmlElement(name = "SystemVersion")
    protected String systemVersion;
    // TaskID, ReferenceID and PartyID share IdentifierType but are separate elements; which setter
    // is called decides the element name.
    @XmlElement(name = "TaskID")
    protected IdentifierType taskID;
    @XmlElement(name = "ReferenceID")
    protected IdentifierType referenceID;
    @XmlElement(name = "AreaNumber")
    protected TextType areaNumber;
    @XmlElement(name = "PartyID")
    protected IdentifierType partyID;

    public void setCreatorNameCode(TextType value) {
        this.creatorNameCode = value;
    }

    public void setSenderNameCode(CodeType value) {
        this.senderNameCode = value;
    }

    public void setDealerNumberID(IdentifierType value) {
        this.dealerNumberID = value;
    }

    public void setDealerCountryCode(CountryEnumeratedType value) {
        this.dealerCountryCode = value;
    }

    // Returns the stored string unchanged, or null if no LanguageCode element was set or read.
    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    public void setSystemVersion(String value) {
        this.systemVersion = value;
    }

    public void setTaskID(IdentifierType value) {
        this.taskID = value;
    }

    public void setReferenceID(IdentifierType value) {
        this.referenceID = value;
    }

    public void setAreaNumber(TextType value) {
        this.areaNumber = value;
    }

    // Returns the IdentifierType reference itself, or null when PartyID is absent.
    public IdentifierType getPartyID() {
        return partyID;
    }

    public void setPartyID(IdentifierType value) {
        this.partyID = value;
    }

}
