/*
 * Groups standard-codes results as two repeated child sequences: all headers first, then all
 * line-item elements, following the propOrder given here.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for StandardCodesType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardCodesType", propOrder = {
    "standardCodesHeader",
    "standardCodesLineItems"
})
public class StandardCodesType {

    @XmlElement(name = "StandardCodesHeader")
    protected List<StandardCodesHeaderType> standardCodesHeader;

    @XmlElement(name = "StandardCodesLineItems")
    protected List<StandardCodesLineItemsType> standardCodesLineItems;

    // Both list getters create an empty ArrayList on the first call and return that same live list
    // afterwards. Callers add entries to it, and an empty list writes no elements.
    public List<StandardCodesHeaderType> getStandardCodesHeader() {
        if (standardCodesHeader == null) {
            standardCodesHeader = new ArrayList<StandardCodesHeaderType>();
        }
        return this.standardCodesHeader;
    }

    public List<StandardCodesLineItemsType> getStandardCodesLineItems() {
        if (standardCodesLineItems == null) {
            standardCodesLineItems = new ArrayList<StandardCodesLineItemsType>();
        }
        return this.standardCodesLineItems;
    }
}
