/*
 * Pairs a verb term and a noun term, both of type CriteriaLogicStringType, and writes them in that
 * order.
 */
package _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport;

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
    "noun"
})
public class CriteriaType {

    // Either field may be null; the setters accept any value, and nothing requires a verb to come
    // with a noun.
    @XmlElement(name = "verb")
    protected CriteriaLogicStringType verb;

    @XmlElement(name = "noun")
    protected CriteriaLogicStringType noun;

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
}
