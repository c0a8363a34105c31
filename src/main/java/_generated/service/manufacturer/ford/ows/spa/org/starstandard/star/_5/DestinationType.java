/*
 * Describes the message destination through a name code, two software text values and a service
 * message identifier, written in propOrder order. Each element wraps its text in one of the
 * unqualified data types, so callers set a CodeType, TextType or IdentifierType instance rather
 * than a String.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5;

import _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for DestinationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DestinationType", propOrder = {
    "destinationNameCode",
    "destinationSoftwareCode",
    "destinationSoftware",
    "serviceMessageID"
})
public class DestinationType {

    // A CodeType wrapper; the code string itself lives in its value field.
    @XmlElement(name = "DestinationNameCode")
    protected CodeType destinationNameCode;

    // Bound to TextType, not CodeType, so it carries plain text just like destinationSoftware.
    @XmlElement(name = "DestinationSoftwareCode")
    protected TextType destinationSoftwareCode;

    @XmlElement(name = "DestinationSoftware")
    protected TextType destinationSoftware;

    // Only the reference is held here; the identifier text is set through the IdentifierType
    // object itself.
    @XmlElement(name = "ServiceMessageID")
    protected IdentifierType serviceMessageID;

    public CodeType getDestinationNameCode() {
        return destinationNameCode;
    }

    public void setDestinationNameCode(CodeType value) {
        this.destinationNameCode = value;
    }

    public TextType getDestinationSoftwareCode() {
        return destinationSoftwareCode;
    }

    public void setDestinationSoftwareCode(TextType value) {
        this.destinationSoftwareCode = value;
    }

    public TextType getDestinationSoftware() {
        return destinationSoftware;
    }

    public void setDestinationSoftware(TextType value) {
        this.destinationSoftware = value;
    }

    public IdentifierType getServiceMessageID() {
        return serviceMessageID;
    }

    public void setServiceMessageID(IdentifierType value) {
        this.serviceMessageID = value;
    }
}
