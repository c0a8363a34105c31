/*
 * JAXB-bound element wrapping a single ItemID identifier, listed by ItemIdentificationGroupType.
 * Because access is by field, JAXB fills itemID directly when unmarshalling, while code uses the
 * setter.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ItemIdentificationType", propOrder = {"itemID"})
public class ItemIdentificationType {

    @XmlElement(name = "ItemID")
    protected IdentifierType itemID;

    public void setItemID(IdentifierType value) {
        this.itemID = value;
    }

}
