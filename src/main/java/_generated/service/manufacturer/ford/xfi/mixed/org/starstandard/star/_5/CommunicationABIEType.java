/*
 * JAXB binding for a contact channel such as a phone number or URI, built through setters. Fields
 * marshal in propOrder sequence, and privacy entries go into the live list.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CommunicationABIEType", propOrder = {"channelCode", "completeNumber", "uriid", "useCode", "privacy"})
public class CommunicationABIEType {

    // CodeType text naming the channel; it is written before CompleteNumber and URIID.
    @XmlElement(name = "ChannelCode")
    protected CodeType channelCode;
    @XmlElement(name = "CompleteNumber")
    protected TextType completeNumber;
    // An IdentifierType, so a scheme can be given as attributes next to the URI text.
    @XmlElement(name = "URIID")
    protected IdentifierType uriid;
    @XmlElement(name = "UseCode")
    protected CodeType useCode;
    @XmlElement(name = "Privacy")
    protected List<PrivacyType> privacy;

    public void setChannelCode(CodeType value) {
        this.channelCode = value;
    }

    public void setCompleteNumber(TextType value) {
        this.completeNumber = value;
    }

    public void setURIID(IdentifierType value) {
        this.uriid = value;
    }

    public void setUseCode(CodeType value) {
        this.useCode = value;
    }

    // Created on first use, never null, and live: entries added here each become one Privacy
    // element at the end.
    public List<PrivacyType> getPrivacy() {
        if (privacy == null) {
            privacy = new ArrayList<PrivacyType>();
        }
        return this.privacy;
    }

}
