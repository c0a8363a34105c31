/*
 * JAXB-bound organization record with one identifier and company name, plus repeating primary
 * contacts and postal addresses, written in propOrder sequence. Single values are set through
 * setters, and the repeating parts are edited through their getters.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.NameType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrganizationABIEType", propOrder = {"organizationID", "companyName", "primaryContact", "postalAddress"})
public class OrganizationABIEType {

    @XmlElement(name = "OrganizationID")
    protected IdentifierType organizationID;
    @XmlElement(name = "CompanyName")
    protected NameType companyName;
    // Both lists stay null until their getter is first called. A null or empty list produces no
    // elements when marshalling.
    @XmlElement(name = "PrimaryContact")
    protected List<ContactABIEType> primaryContact;
    @XmlElement(name = "PostalAddress")
    protected List<AddressABIEType> postalAddress;

    public void setOrganizationID(IdentifierType value) {
        this.organizationID = value;
    }

    public void setCompanyName(NameType value) {
        this.companyName = value;
    }

    // Lazily creates and returns the live list of contacts. Since no setter exists, the contents
    // are replaced by clearing this list and adding to it.
    public List<ContactABIEType> getPrimaryContact() {
        if (primaryContact == null) {
            primaryContact = new ArrayList<ContactABIEType>();
        }
        return this.primaryContact;
    }

    public List<AddressABIEType> getPostalAddress() {
        if (postalAddress == null) {
            postalAddress = new ArrayList<AddressABIEType>();
        }
        return this.postalAddress;
    }

}
