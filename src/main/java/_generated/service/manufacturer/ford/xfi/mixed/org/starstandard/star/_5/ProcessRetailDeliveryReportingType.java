/*
 * Outer wrapper of a retail-delivery-reporting message: an ApplicationArea element, then the
 * ProcessRetailDeliveryReportingDataAreaType data area, with three attributes on its own element.
 * JAXB writes the two child elements in propOrder order and skips any that are null, so a message
 * built without a data area marshals with only its ApplicationArea.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.LanguageEnumeratedType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessRetailDeliveryReportingType", propOrder = {"applicationArea", "processRetailDeliveryReportingDataArea"})
public class ProcessRetailDeliveryReportingType {

    @XmlElement(name = "ApplicationArea")
    protected ApplicationAreaType applicationArea;
    @XmlElement(name = "ProcessRetailDeliveryReportingDataArea")
    protected ProcessRetailDeliveryReportingDataAreaType processRetailDeliveryReportingDataArea;
    // releaseID, languageCode and systemEnvironmentCode are attributes, so each holds a single
    // value with no ordering among them; a null value leaves it out.
    @XmlAttribute(name = "releaseID")
    protected String releaseID;
    @XmlAttribute(name = "languageCode")
    protected LanguageEnumeratedType languageCode;
    @XmlAttribute(name = "systemEnvironmentCode")
    protected String systemEnvironmentCode;

    public void setApplicationArea(ApplicationAreaType value) {
        this.applicationArea = value;
    }

    public void setProcessRetailDeliveryReportingDataArea(ProcessRetailDeliveryReportingDataAreaType value) {
        this.processRetailDeliveryReportingDataArea = value;
    }

    public void setReleaseID(String value) {
        this.releaseID = value;
    }

    // Returns the stored enum unchanged, or null if the attribute was absent.
    public LanguageEnumeratedType getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(LanguageEnumeratedType value) {
        this.languageCode = value;
    }

    public void setSystemEnvironmentCode(String value) {
        this.systemEnvironmentCode = value;
    }

}
