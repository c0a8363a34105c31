/*
 * JAXB-bound person record covering identifiers, names, salutation, gender, telephone and URI
 * communications, addresses, occupations and language codes. Most children repeat and are held in
 * lists that stay null until their getter runs; after that the same list is returned and edited in
 * place. Salutation has a getter and a setter, while gender has only a setter. Marshalling follows
 * propOrder, so the XML lists IDs first and language codes last.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.NameType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.GenderEnumeratedType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonType", propOrder = {"id", "givenName", "familyName", "salutation", "genderCode", "telephoneCommunication", "uriCommunication", "postalAddress", "specifiedOccupation", "languageCode"})
public class PersonType {

    // The field is named id while its accessor is getID. With FIELD access, only the field and its
    // ID element name matter to JAXB.
    @XmlElement(name = "ID")
    protected List<IdentifierType> id;
    @XmlElement(name = "GivenName")
    protected List<NameType> givenName;
    @XmlElement(name = "FamilyName")
    protected List<NameType> familyName;
    @XmlElement(name = "Salutation")
    protected TextType salutation;
    @XmlElement(name = "GenderCode")
    protected GenderEnumeratedType genderCode;
    // Telephone and URI contacts use the same CommunicationABIEType but separate lists, so the
    // element name, not the object, distinguishes the two kinds.
    @XmlElement(name = "TelephoneCommunication")
    protected List<CommunicationABIEType> telephoneCommunication;
    @XmlElement(name = "URICommunication")
    protected List<CommunicationABIEType> uriCommunication;
    @XmlElement(name = "PostalAddress")
    protected List<AddressABIEType> postalAddress;
    @XmlElement(name = "SpecifiedOccupation")
    protected List<OccupationABIEType> specifiedOccupation;
    // Language codes are plain strings with no checking in this class. Each entry becomes one
    // LanguageCode element.
    @XmlElement(name = "LanguageCode")
    protected List<String> languageCode;

    // Creates the list on first use. Callers add IdentifierType entries to the returned list, and
    // removing an entry from it also removes it from the marshalled XML.
    public List<IdentifierType> getID() {
        if (id == null) {
            id = new ArrayList<IdentifierType>();
        }
        return this.id;
    }

    public List<NameType> getGivenName() {
        if (givenName == null) {
            givenName = new ArrayList<NameType>();
        }
        return this.givenName;
    }

    public List<NameType> getFamilyName() {
        if (familyName == null) {
            familyName = new ArrayList<NameType>();
        }
        return this.familyName;
    }

    public TextType getSalutation() {
        return salutation;
    }

    public void setSalutation(TextType value) {
        this.salutation = value;
    }

    public void setGenderCode(GenderEnumeratedType value) {
        this.genderCode = value;
    }

    public List<CommunicationABIEType> getTelephoneCommunication() {
        if (telephoneCommunication == null) {
            telephoneCommunication = new ArrayList<CommunicationABIEType>();
        }
        return this.telephoneCommunication;
    }

    public List<CommunicationABIEType> getURICommunication() {
        if (uriCommunication == null) {
            uriCommunication = new ArrayList<CommunicationABIEType>();
        }
        return this.uriCommunication;
    }

    public List<AddressABIEType> getPostalAddress() {
        if (postalAddress == null) {
            postalAddress = new ArrayList<AddressABIEType>();
        }
        return this.postalAddress;
    }

    public List<OccupationABIEType> getSpecifiedOccupation() {
        if (specifiedOccupation == null) {
            specifiedOccupation = new ArrayList<OccupationABIEType>();
        }
        return this.specifiedOccupation;
    }

    public List<String> getLanguageCode() {
        if (languageCode == null) {
            languageCode = new ArrayList<String>();
        }
        return this.languageCode;
    }

}
