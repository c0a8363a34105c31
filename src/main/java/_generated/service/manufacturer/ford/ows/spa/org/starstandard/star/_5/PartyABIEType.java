package _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5;

import _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for PartyABIEType complex type.
 *
 * Documents of this type are carried whole: content that is not mapped to a field is kept
 * in the catch-all list, so nothing is dropped when it is marshalled again.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartyABIEType", propOrder = {
    "partyID",
    "any"
})
public class PartyABIEType {

    @XmlElement(name = "PartyID")
    protected IdentifierType partyID;

    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public IdentifierType getPartyID() {
        return partyID;
    }

    public void setPartyID(IdentifierType value) {
        this.partyID = value;
    }

    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }
}
