/*
 * Holds at most one filterCriteria element; a FilterType with none set marshals as an empty filter
 * element.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for Filter complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Filter", propOrder = {
    "filterCriteria"
})
public class FilterType {

    @XmlElement(name = "filterCriteria")
    protected FilterCriteriaType filterCriteria;

    public FilterCriteriaType getFilterCriteria() {
        return filterCriteria;
    }

    // Stores the reference as given; null drops the filterCriteria element from the output.
    public void setFilterCriteria(FilterCriteriaType value) {
        this.filterCriteria = value;
    }
}
