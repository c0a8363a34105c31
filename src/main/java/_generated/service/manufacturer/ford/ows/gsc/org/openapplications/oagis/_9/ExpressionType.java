/*
 * Maps an element that has text content and one optional attribute: value holds the text and
 * expressionLanguage the attribute, and GetType keeps a list of these.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;


/**
 * <p>Java class for ExpressionType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExpressionType", propOrder = {
    "value"
})
public class ExpressionType {

    // Bound as the element's text, so the element has simple content with no child elements.
    @XmlValue
    protected String value;

    // A null value leaves the attribute out when marshalling.
    @XmlAttribute(name = "expressionLanguage")
    protected String expressionLanguage;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExpressionLanguage() {
        return expressionLanguage;
    }

    public void setExpressionLanguage(String value) {
        this.expressionLanguage = value;
    }
}
