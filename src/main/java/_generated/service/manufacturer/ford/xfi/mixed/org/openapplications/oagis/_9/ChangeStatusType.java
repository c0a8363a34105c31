/*
 * JAXB binding for a status element with an optional Code child followed by an optional
 * Description child, in the order propOrder fixes. Both children reuse the shared text-wrapper
 * types.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.DescriptionType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChangeStatusType", propOrder = {"code", "description"})
public class ChangeStatusType {

    // Stays null when the Code element is absent from unmarshalled input, so callers of getCode
    // must check for null before calling getValue.
    @XmlElement(name = "Code")
    protected CodeType code;
    @XmlElement(name = "Description")
    protected DescriptionType description;

    public CodeType getCode() {
        return code;
    }

    public DescriptionType getDescription() {
        return description;
    }

}
