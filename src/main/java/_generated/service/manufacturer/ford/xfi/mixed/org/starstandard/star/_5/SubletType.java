/*
 * Describes sublet work for XML binding as pricing entries, a code and free-text descriptions,
 * written in that order as propOrder lists them. Only the code has a setter, and the two lists are
 * filled through their getters.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubletType", propOrder = {"pricing", "subletCode", "subletWorkDescription"})
public class SubletType {

    @XmlElement(name = "Pricing")
    protected List<PricingABIEType> pricing;
    @XmlElement(name = "SubletCode")
    protected CodeType subletCode;
    @XmlElement(name = "SubletWorkDescription")
    protected List<TextType> subletWorkDescription;

    // Both list getters build the list on first access and return the stored list, so appending to
    // it is how entries get set.
    public List<PricingABIEType> getPricing() {
        if (pricing == null) {
            pricing = new ArrayList<PricingABIEType>();
        }
        return this.pricing;
    }

    // A null code leaves the SubletCode element out of the output.
    public void setSubletCode(CodeType value) {
        this.subletCode = value;
    }

    public List<TextType> getSubletWorkDescription() {
        if (subletWorkDescription == null) {
            subletWorkDescription = new ArrayList<TextType>();
        }
        return this.subletWorkDescription;
    }

}
