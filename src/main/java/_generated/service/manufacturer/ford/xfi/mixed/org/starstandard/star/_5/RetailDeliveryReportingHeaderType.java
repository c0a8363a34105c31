/*
 * Header of a retail delivery report: document date and identification, the sale date and
 * category, any number of salesperson and buyer parties, and a finance block, written in that
 * order by JAXB field access. Salespeople and buyers share PartyABIEType and are told apart only
 * by which list holds them, and so by which element name they get.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetailDeliveryReportingHeaderType", propOrder = {"documentDateTime", "documentIdentificationGroup", "salesDate", "saleCategoryString", "salesPersonParty", "buyerParty", "soldFinance"})
public class RetailDeliveryReportingHeaderType {

    @XmlElement(name = "DocumentDateTime")
    protected XMLGregorianCalendar documentDateTime;
    @XmlElement(name = "DocumentIdentificationGroup")
    protected DocumentIdentificationGroupType documentIdentificationGroup;
    // @XmlSchemaType date makes JAXB treat this calendar as an xs:date, so only the date part
    // (with any time zone) is written, unlike DocumentDateTime, which prints whatever fields its
    // calendar holds.
    @XmlElement(name = "SalesDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar salesDate;
    @XmlElement(name = "SaleCategoryString")
    protected String saleCategoryString;
    @XmlElement(name = "SalesPersonParty")
    protected List<PartyABIEType> salesPersonParty;
    @XmlElement(name = "BuyerParty")
    protected List<PartyABIEType> buyerParty;
    @XmlElement(name = "SoldFinance")
    protected SoldFinanceType soldFinance;

    public void setDocumentDateTime(XMLGregorianCalendar value) {
        this.documentDateTime = value;
    }

    public void setDocumentIdentificationGroup(DocumentIdentificationGroupType value) {
        this.documentIdentificationGroup = value;
    }

    public XMLGregorianCalendar getSalesDate() {
        return salesDate;
    }

    public void setSalesDate(XMLGregorianCalendar value) {
        this.salesDate = value;
    }

    public String getSaleCategoryString() {
        return saleCategoryString;
    }

    public void setSaleCategoryString(String value) {
        this.saleCategoryString = value;
    }

    // Lazily created live list; parties added here marshal as SalesPersonParty elements.
    public List<PartyABIEType> getSalesPersonParty() {
        if (salesPersonParty == null) {
            salesPersonParty = new ArrayList<PartyABIEType>();
        }
        return this.salesPersonParty;
    }

    // Separate lazy list of the same type; parties here marshal as BuyerParty. Putting a party in
    // the wrong list changes its element name, not its content.
    public List<PartyABIEType> getBuyerParty() {
        if (buyerParty == null) {
            buyerParty = new ArrayList<PartyABIEType>();
        }
        return this.buyerParty;
    }

    public void setSoldFinance(SoldFinanceType value) {
        this.soldFinance = value;
    }

}
