/*
 * Describes one criterion as up to four optional child elements: verb, noun, serviceID and
 * partyID. Each is a CriteriaLogicStringType carrying a value and an optional AND or OR operation.
 * JAXB writes them in that fixed order and leaves out any that are null.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for Criteria complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Criteria", propOrder = {
    "verb",
    "noun",
    "serviceID",
    "partyID"
})
public class CriteriaType {

    @XmlElement(name = "verb")
    protected CriteriaLogicStringType verb;

    @XmlElement(name = "noun")
    protected CriteriaLogicStringType noun;

    @XmlElement(name = "serviceID")
    protected CriteriaLogicStringType serviceID;

    @XmlElement(name = "partyID")
    protected CriteriaLogicStringType partyID;

    // Returns the held object itself, so changes to its value or operation show up on the next
    // marshal without calling the setter again.
    public CriteriaLogicStringType getVerb() {
        return verb;
    }

    public void setVerb(CriteriaLogicStringType value) {
        this.verb = value;
    }

    public CriteriaLogicStringType getNoun() {
        return noun;
    }

    public void setNoun(CriteriaLogicStringType value) {
        this.noun = value;
    }

    public CriteriaLogicStringType getServiceID() {
        return serviceID;
    }

    public void setServiceID(CriteriaLogicStringType value) {
        this.serviceID = value;
    }

    public CriteriaLogicStringType getPartyID() {
        return partyID;
    }

    public void setPartyID(CriteriaLogicStringType value) {
        this.partyID = value;
    }
}
