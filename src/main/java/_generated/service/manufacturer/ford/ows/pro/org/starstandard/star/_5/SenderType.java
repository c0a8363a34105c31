/*
 * Identifies the party and system that sent a repair order, from component and task identifiers
 * down to the dealer's number, country and software version. Some fields are wrapped OAGIS types
 * whose text lives in their value field, while others are plain strings or an enum, so how a
 * caller reads each one differs by field. propOrder fixes the output order of the nine elements,
 * regardless of the order in which the setters are called.
 */
package _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5;

import _generated.service.manufacturer.ford.ows.pro.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.ows.pro.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.ows.pro.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.codelists.CountryEnumeratedType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for SenderType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SenderType", propOrder = {
    "componentID",
    "taskID",
    "confirmationCode",
    "creatorNameCode",
    "senderNameCode",
    "dealerNumberID",
    "dealerCountryCode",
    "languageCode",
    "systemVersion"
})
public class SenderType {

    @XmlElement(name = "ComponentID")
    protected IdentifierType componentID;

    // Same IdentifierType wrapper as ComponentID; read its text with getTaskID().getValue() after
    // a null check.
    @XmlElement(name = "TaskID")
    protected IdentifierType taskID;

    // A plain string, unlike the wrapped identifier fields around it, so it is read directly
    // without a getValue call.
    @XmlElement(name = "ConfirmationCode")
    protected String confirmationCode;

    @XmlElement(name = "CreatorNameCode")
    protected TextType creatorNameCode;

    // A CodeType, whereas CreatorNameCode above is a TextType; both expose their text through
    // getValue.
    @XmlElement(name = "SenderNameCode")
    protected CodeType senderNameCode;

    @XmlElement(name = "DealerNumberID")
    protected IdentifierType dealerNumberID;

    // Limited to the constants of CountryEnumeratedType, which map to and from the element text
    // through their XmlEnumValue strings.
    @XmlElement(name = "DealerCountryCode")
    protected CountryEnumeratedType dealerCountryCode;

    // Plain string; no code list constrains it in this class, so any text is read and written as
    // is.
    @XmlElement(name = "LanguageCode")
    protected String languageCode;

    // Null leaves the SystemVersion element out when marshalling.
    @XmlElement(name = "SystemVersion")
    protected String systemVersion;

    public IdentifierType getComponentID() {
        return componentID;
    }

    public void setComponentID(IdentifierType value) {
        this.componentID = value;
    }

    public IdentifierType getTaskID() {
        return taskID;
    }

    public void setTaskID(IdentifierType value) {
        this.taskID = value;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public void setConfirmationCode(String value) {
        this.confirmationCode = value;
    }

    public TextType getCreatorNameCode() {
        return creatorNameCode;
    }

    public void setCreatorNameCode(TextType value) {
        this.creatorNameCode = value;
    }

    public CodeType getSenderNameCode() {
        return senderNameCode;
    }

    public void setSenderNameCode(CodeType value) {
        this.senderNameCode = value;
    }

    public IdentifierType getDealerNumberID() {
        return dealerNumberID;
    }

    public void setDealerNumberID(IdentifierType value) {
        this.dealerNumberID = value;
    }

    public CountryEnumeratedType getDealerCountryCode() {
        return dealerCountryCode;
    }

    public void setDealerCountryCode(CountryEnumeratedType value) {
        this.dealerCountryCode = value;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String value) {
        this.systemVersion = value;
    }
}
