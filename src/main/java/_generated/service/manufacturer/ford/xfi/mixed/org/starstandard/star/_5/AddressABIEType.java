/*
 * JAXB binding for a postal address that is filled in through setters. Fields marshal in the fixed
 * propOrder sequence no matter which order the setters are called in, and privacy entries are
 * added through the live list.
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
@XmlType(name = "AddressABIEType", propOrder = {"lineOne", "cityName", "countryID", "postcode", "countyCountrySubDivision", "useCode", "privacy"})
public class AddressABIEType {

    @XmlElement(name = "LineOne")
    protected TextType lineOne;
    @XmlElement(name = "CityName")
    protected TextType cityName;
    // A plain String rather than a wrapper type, so it is set directly without creating an object.
    @XmlElement(name = "CountryID")
    protected String countryID;
    // Uses CodeType, while the line, city and county fields use TextType; both marshal as plain
    // element text.
    @XmlElement(name = "Postcode")
    protected CodeType postcode;
    @XmlElement(name = "CountyCountrySubDivision")
    protected TextType countyCountrySubDivision;
    @XmlElement(name = "UseCode")
    protected CodeType useCode;
    @XmlElement(name = "Privacy")
    protected List<PrivacyType> privacy;

    public void setLineOne(TextType value) {
        this.lineOne = value;
    }

    public void setCityName(TextType value) {
        this.cityName = value;
    }

    public void setCountryID(String value) {
        this.countryID = value;
    }

    public void setPostcode(CodeType value) {
        this.postcode = value;
    }

    public void setCountyCountrySubDivision(TextType value) {
        this.countyCountrySubDivision = value;
    }

    public void setUseCode(CodeType value) {
        this.useCode = value;
    }

    // No setter exists for privacy: add entries to this live list, which is created on the first
    // call. Each entry marshals as one Privacy element after UseCode.
    public List<PrivacyType> getPrivacy() {
        if (privacy == null) {
            privacy = new ArrayList<PrivacyType>();
        }
        return this.privacy;
    }

}
