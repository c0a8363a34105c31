/*
 * JAXB-bound group holding any number of ItemIdentification entries, each an
 * ItemIdentificationType.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ItemIdentificationGroupType", propOrder = {"itemIdentification"})
public class ItemIdentificationGroupType {

    @XmlElement(name = "ItemIdentification")
    protected List<ItemIdentificationType> itemIdentification;

    // Creates the list on the first call and returns the same live instance afterwards, so callers
    // add entries to it directly. No setter exists, and an empty list writes no elements.
    public List<ItemIdentificationType> getItemIdentification() {
        if (itemIdentification == null) {
            itemIdentification = new ArrayList<ItemIdentificationType>();
        }
        return this.itemIdentification;
    }

}
