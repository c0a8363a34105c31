/*
 * Holds one parts line item for XML binding: free-text descriptions, one quantity, any number of
 * pricing blocks and an identification group. JAXB reads and writes the fields directly because
 * access is by field. The scalar fields can be filled from code only through their setters, and
 * the lists only by adding to what the getters return.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.QuantityType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServicePartsType", propOrder = {"itemIdDescription", "itemQuantity", "pricing", "itemIdentificationGroup"})
public class ServicePartsType {

    @XmlElement(name = "ItemIdDescription")
    protected List<TextType> itemIdDescription;
    @XmlElement(name = "ItemQuantity")
    protected QuantityType itemQuantity;
    @XmlElement(name = "Pricing")
    protected List<PricingABIEType> pricing;
    @XmlElement(name = "ItemIdentificationGroup")
    protected ItemIdentificationGroupType itemIdentificationGroup;

    // Creates the list on first call and returns the stored list itself, so callers add
    // descriptions by appending to it; an empty list writes no elements.
    public List<TextType> getItemIdDescription() {
        if (itemIdDescription == null) {
            itemIdDescription = new ArrayList<TextType>();
        }
        return this.itemIdDescription;
    }

    public void setItemQuantity(QuantityType value) {
        this.itemQuantity = value;
    }

    public List<PricingABIEType> getPricing() {
        if (pricing == null) {
            pricing = new ArrayList<PricingABIEType>();
        }
        return this.pricing;
    }

    public void setItemIdentificationGroup(ItemIdentificationGroupType value) {
        this.itemIdentificationGroup = value;
    }

}
