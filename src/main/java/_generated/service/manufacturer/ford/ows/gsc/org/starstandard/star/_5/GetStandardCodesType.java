/*
 * Serves as the root content of a standard-codes request. It pairs the application area and the
 * data area as child elements and carries release, language and environment values as XML
 * attributes. A caller builds the two children and sets them here. Because this class is not a
 * root element itself, it must then be wrapped through the package ObjectFactory to marshal it as
 * the GetStandardCodes element.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5;

import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.codelists.LanguageEnumeratedType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for GetStandardCodesType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetStandardCodesType", propOrder = {
    "applicationArea",
    "getStandardCodesDataArea"
})
public class GetStandardCodesType {

    @XmlElement(name = "ApplicationArea")
    protected ApplicationAreaType applicationArea;

    @XmlElement(name = "GetStandardCodesDataArea")
    protected GetStandardCodesDataAreaType getStandardCodesDataArea;

    @XmlAttribute(name = "releaseID")
    protected String releaseID;

    // Limited to the enum's constants, of which the only one is DE_DE, written as de-DE.
    @XmlAttribute(name = "languageCode")
    protected LanguageEnumeratedType languageCode;

    // A plain string attribute with no value check; a null value omits the attribute.
    @XmlAttribute(name = "systemEnvironmentCode")
    protected String systemEnvironmentCode;

    public ApplicationAreaType getApplicationArea() {
        return applicationArea;
    }

    public void setApplicationArea(ApplicationAreaType value) {
        this.applicationArea = value;
    }

    public GetStandardCodesDataAreaType getGetStandardCodesDataArea() {
        return getStandardCodesDataArea;
    }

    public void setGetStandardCodesDataArea(GetStandardCodesDataAreaType value) {
        this.getStandardCodesDataArea = value;
    }

    public String getReleaseID() {
        return releaseID;
    }

    public void setReleaseID(String value) {
        this.releaseID = value;
    }

    public LanguageEnumeratedType getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(LanguageEnumeratedType value) {
        this.languageCode = value;
    }

    public String getSystemEnvironmentCode() {
        return systemEnvironmentCode;
    }

    public void setSystemEnvironmentCode(String value) {
        this.systemEnvironmentCode = value;
    }
}
