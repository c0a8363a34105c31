/*
 * Holds the criteria lists of a filter, one level below FilterType and one level above
 * CriteriaListType.
 */
package _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for FilterCriteria complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterCriteria", propOrder = {
    "criteriaList"
})
public class FilterCriteriaType {

    @XmlElement(name = "criteriaList")
    protected List<CriteriaListType> criteriaList;

    // The list is created lazily and has no setter, so the items added to the returned list are
    // the ones that get marshalled.
    public List<CriteriaListType> getCriteriaList() {
        if (criteriaList == null) {
            criteriaList = new ArrayList<CriteriaListType>();
        }
        return this.criteriaList;
    }
}
