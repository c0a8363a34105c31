/*
 * Holds one entry of a list result as two text elements, code followed by description, read
 * through the getters after unmarshalling.
 */
package _generated.service.manufacturer.ford.fsa.com.ford.etis.oasis.vinresult.jaws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * A field service action of a vehicle.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FSA", propOrder = {
    "code",
    "description"
})
public class FSA {

    // Required but nillable: the element is always present, and an xsi:nil element leaves the
    // field null.
    @XmlElement(required = true, nillable = true)
    protected String code;
    @XmlElement(required = true, nillable = true)
    protected String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

}
