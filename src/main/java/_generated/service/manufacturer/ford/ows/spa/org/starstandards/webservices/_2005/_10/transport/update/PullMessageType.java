/*
 * Describes a pull request as an optional maxItems count and an optional filter, written in that
 * order.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for PullMessage complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PullMessage", propOrder = {
    "maxItems",
    "filter"
})
public class PullMessageType {

    // BigInteger holds an integer of any size; null leaves maxItems out.
    @XmlElement(name = "maxItems")
    protected BigInteger maxItems;

    // Leads into the nested chain of filter, filter criteria, criteria list and criteria.
    @XmlElement(name = "filter")
    protected FilterType filter;

    public BigInteger getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(BigInteger value) {
        this.maxItems = value;
    }

    public FilterType getFilter() {
        return filter;
    }

    public void setFilter(FilterType value) {
        this.filter = value;
    }
}
