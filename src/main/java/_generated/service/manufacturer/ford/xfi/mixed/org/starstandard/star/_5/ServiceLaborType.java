/*
 * One labour operation on a service job: an operation ID, repeated descriptions and pricing
 * entries, actual hours, a workshop code and repeated sublet entries, bound by JAXB field access
 * in propOrder order. Single values go through setters, and repeated ones through the live lists
 * returned by the lazy getters.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceLaborType", propOrder = {"laborOperationID", "laborOperationDescription", "pricing", "laborActualHoursNumeric", "workshopCode", "sublet"})
public class ServiceLaborType {

    @XmlElement(name = "LaborOperationID")
    protected IdentifierType laborOperationID;
    @XmlElement(name = "LaborOperationDescription")
    protected List<TextType> laborOperationDescription;
    @XmlElement(name = "Pricing")
    protected List<PricingABIEType> pricing;
    // BigDecimal holds the hours as an exact decimal, so a value such as 1.5 is stored without
    // binary rounding.
    @XmlElement(name = "LaborActualHoursNumeric")
    protected BigDecimal laborActualHoursNumeric;
    @XmlElement(name = "WorkshopCode")
    protected TextType workshopCode;
    @XmlElement(name = "Sublet")
    protected List<SubletType> sublet;

    public void setLaborOperationID(IdentifierType value) {
        this.laborOperationID = value;
    }

    // Lazily creates and returns the live list; each TextType added becomes one
    // LaborOperationDescription element.
    public List<TextType> getLaborOperationDescription() {
        if (laborOperationDescription == null) {
            laborOperationDescription = new ArrayList<TextType>();
        }
        return this.laborOperationDescription;
    }

    // Same lazy pattern; pricing entries are appended in place and marshal in list order.
    public List<PricingABIEType> getPricing() {
        if (pricing == null) {
            pricing = new ArrayList<PricingABIEType>();
        }
        return this.pricing;
    }

    public void setLaborActualHoursNumeric(BigDecimal value) {
        this.laborActualHoursNumeric = value;
    }

    public void setWorkshopCode(TextType value) {
        this.workshopCode = value;
    }

    // Lazily created live list of sublets; if none are added, no Sublet elements are written.
    public List<SubletType> getSublet() {
        if (sublet == null) {
            sublet = new ArrayList<SubletType>();
        }
        return this.sublet;
    }

}
