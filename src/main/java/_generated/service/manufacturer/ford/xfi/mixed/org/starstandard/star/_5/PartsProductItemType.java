/*
 * JAXB-bound product item holding an item identification group and any number of part names,
 * marshalled in that order.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartsProductItemType", propOrder = {"itemIdentificationGroup", "partName"})
public class PartsProductItemType {

    // A single group object that itself carries a list of ItemIdentificationType entries, so
    // several identifiers for one part all go into that group's list.
    @XmlElement(name = "ItemIdentificationGroup")
    protected ItemIdentificationGroupType itemIdentificationGroup;
    @XmlElement(name = "PartName")
    protected List<TextType> partName;

    public void setItemIdentificationGroup(ItemIdentificationGroupType value) {
        this.itemIdentificationGroup = value;
    }

    // Lazily created live list of names. Add to it rather than replacing it.
    public List<TextType> getPartName() {
        if (partName == null) {
            partName = new ArrayList<TextType>();
        }
        return this.partName;
    }

}
