/*
 * JAXB binding for a text element with an actionCode attribute: value becomes the element's text
 * and actionCode becomes its attribute.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionExpressionType", propOrder = {})
public class ActionExpressionType {

    // With @XmlValue and an empty propOrder, this field is the element's whole body, so JAXB does
    // not allow child elements on this type.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "actionCode")
    protected String actionCode;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setActionCode(String value) {
        this.actionCode = value;
    }

}
