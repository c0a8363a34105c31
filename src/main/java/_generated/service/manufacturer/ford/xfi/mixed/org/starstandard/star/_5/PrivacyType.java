/*
 * Carries one privacy setting for XML binding: a type string, a yes/no indicator and a
 * PeriodABIEType period, written as child elements in that order. JAXB reads and writes the fields
 * directly, so unmarshalling fills them without going through the setters.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrivacyType", propOrder = {"privacyTypeString", "privacyIndicator", "privacyPeriod"})
public class PrivacyType {

    @XmlElement(name = "PrivacyTypeString")
    protected String privacyTypeString;
    // Boxed Boolean, so an absent element (null) stays distinct from false.
    @XmlElement(name = "PrivacyIndicator")
    protected Boolean privacyIndicator;
    @XmlElement(name = "PrivacyPeriod")
    protected PeriodABIEType privacyPeriod;

    public void setPrivacyTypeString(String value) {
        this.privacyTypeString = value;
    }

    public void setPrivacyIndicator(Boolean value) {
        this.privacyIndicator = value;
    }

    public void setPrivacyPeriod(PeriodABIEType value) {
        this.privacyPeriod = value;
    }

}
