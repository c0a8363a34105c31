/*
 * Holds one criteria list: a repeated criteria element, each bound to a CriteriaType and kept in
 * document order.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for CriteriaList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CriteriaList", propOrder = {
    "criteria"
})
public class CriteriaListType {

    @XmlElement(name = "criteria")
    protected List<CriteriaType> criteria;

    public List<CriteriaType> getCriteria() {
        // No setter exists, so callers add items through this lazily created live list; an empty
        // list marshals no criteria elements.
        if (criteria == null) {
            criteria = new ArrayList<CriteriaType>();
        }
        return this.criteria;
    }
}
