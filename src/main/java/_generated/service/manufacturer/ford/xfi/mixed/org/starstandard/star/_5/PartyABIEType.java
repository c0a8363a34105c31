/*
 * JAXB-bound party that may hold identifiers, a person, an organization, a manufacturer customer
 * id and privacy entries. It is used wherever a document names a party, such as the job
 * technicians or the invoice sold-to and ship-to parties. Single-valued children have both a
 * getter and a setter, and repeating ones are lists created on first access.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartyABIEType", propOrder = {"partyID", "specifiedPerson", "specifiedOrganization", "manufacturerCustomerID", "privacy"})
public class PartyABIEType {

    @XmlElement(name = "PartyID")
    protected List<IdentifierType> partyID;
    // Person and organization are independent fields that can both be set, and each non-null one
    // is marshalled.
    @XmlElement(name = "SpecifiedPerson")
    protected PersonType specifiedPerson;
    @XmlElement(name = "SpecifiedOrganization")
    protected OrganizationABIEType specifiedOrganization;
    @XmlElement(name = "ManufacturerCustomerID")
    protected IdentifierType manufacturerCustomerID;
    @XmlElement(name = "Privacy")
    protected List<PrivacyType> privacy;

    // Returns the same list on every call once it is created. An empty list writes no PartyID
    // elements, the same as never calling this method.
    public List<IdentifierType> getPartyID() {
        if (partyID == null) {
            partyID = new ArrayList<IdentifierType>();
        }
        return this.partyID;
    }

    public PersonType getSpecifiedPerson() {
        return specifiedPerson;
    }

    public void setSpecifiedPerson(PersonType value) {
        this.specifiedPerson = value;
    }

    public OrganizationABIEType getSpecifiedOrganization() {
        return specifiedOrganization;
    }

    public void setSpecifiedOrganization(OrganizationABIEType value) {
        this.specifiedOrganization = value;
    }

    public IdentifierType getManufacturerCustomerID() {
        return manufacturerCustomerID;
    }

    public void setManufacturerCustomerID(IdentifierType value) {
        this.manufacturerCustomerID = value;
    }

    public List<PrivacyType> getPrivacy() {
        if (privacy == null) {
            privacy = new ArrayList<PrivacyType>();
        }
        return this.privacy;
    }

}
