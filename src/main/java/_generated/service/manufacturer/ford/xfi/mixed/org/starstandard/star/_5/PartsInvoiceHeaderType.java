/*
 * JAXB-bound header of a parts invoice, grouping document and invoice dating, identification,
 * discount, charges and taxes, three party roles, and the invoice and customer type codes. Callers
 * fill single values through setters and add taxes to the lazily created list from getTax. Only
 * partsCustomerTypeCode can also be read back through a getter. Marshalling emits children in the
 * propOrder sequence regardless of the order the setters run.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.AmountType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartsInvoiceHeaderType", propOrder = {"documentDateTime", "documentIdentificationGroup", "invoiceDate", "partsDiscountAmount", "charges", "tax", "soldToParty", "shipToParty", "partsInvoiceType", "soldByParty", "partsCustomerTypeCode", "partsInvoiceTypeDescription"})
public class PartsInvoiceHeaderType {

    // Without @XmlSchemaType, this timestamp is written in whatever form its set fields produce,
    // with date and time both included when both are present.
    @XmlElement(name = "DocumentDateTime")
    protected XMLGregorianCalendar documentDateTime;
    @XmlElement(name = "DocumentIdentificationGroup")
    protected DocumentIdentificationGroupType documentIdentificationGroup;
    // Unlike documentDateTime, this field is bound to the xs:date schema type, so the invoice date
    // is written as a calendar date rather than a full timestamp.
    @XmlElement(name = "InvoiceDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar invoiceDate;
    @XmlElement(name = "PartsDiscountAmount")
    protected AmountType partsDiscountAmount;
    @XmlElement(name = "Charges")
    protected ChargesType charges;
    // Tax repeats, so it is held in a list created on first access by getTax. Every other field in
    // this class is single-valued.
    @XmlElement(name = "Tax")
    protected List<TaxType> tax;
    // All three party fields share PartyABIEType. One instance assigned to two of them is
    // marshalled twice, as separate elements.
    @XmlElement(name = "SoldToParty")
    protected PartyABIEType soldToParty;
    @XmlElement(name = "ShipToParty")
    protected PartyABIEType shipToParty;
    @XmlElement(name = "PartsInvoiceType")
    protected CodeType partsInvoiceType;
    @XmlElement(name = "SoldByParty")
    protected PartyABIEType soldByParty;
    @XmlElement(name = "PartsCustomerTypeCode")
    protected CodeType partsCustomerTypeCode;
    @XmlElement(name = "PartsInvoiceTypeDescription")
    protected TextType partsInvoiceTypeDescription;

    public void setDocumentDateTime(XMLGregorianCalendar value) {
        this.documentDateTime = value;
    }

    public void setDocumentIdentificationGroup(DocumentIdentificationGroupType value) {
        this.documentIdentificationGroup = value;
    }

    public void setInvoiceDate(XMLGregorianCalendar value) {
        this.invoiceDate = value;
    }

    public void setPartsDiscountAmount(AmountType value) {
        this.partsDiscountAmount = value;
    }

    public void setCharges(ChargesType value) {
        this.charges = value;
    }

    public List<TaxType> getTax() {
        if (tax == null) {
            tax = new ArrayList<TaxType>();
        }
        return this.tax;
    }

    public void setSoldToParty(PartyABIEType value) {
        this.soldToParty = value;
    }

    public void setShipToParty(PartyABIEType value) {
        this.shipToParty = value;
    }

    public void setPartsInvoiceType(CodeType value) {
        this.partsInvoiceType = value;
    }

    public void setSoldByParty(PartyABIEType value) {
        this.soldByParty = value;
    }

    // The only getter for a single-valued field in this class. It returns null until the field is
    // set.
    public CodeType getPartsCustomerTypeCode() {
        return partsCustomerTypeCode;
    }

    public void setPartsCustomerTypeCode(CodeType value) {
        this.partsCustomerTypeCode = value;
    }

    public void setPartsInvoiceTypeDescription(TextType value) {
        this.partsInvoiceTypeDescription = value;
    }

}
