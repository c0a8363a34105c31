/*
 * Holds the text of a job-number scheme identifier as element content with no attributes.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobNumberSchemeIDType", propOrder = {})
public class JobNumberSchemeIDType {

    // Bound with @XmlValue, so the string is the element's whole text body and no child elements
    // are allowed.
    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
