/*
 * Pairs a text value with an optional operation attribute that can only be AND or OR.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;


/**
 * <p>Java class for CriteriaLogicString complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CriteriaLogicString", propOrder = {
    "value"
})
public class CriteriaLogicStringType {

    // Bound to the element's own text content, so the type has no child elements.
    @XmlValue
    protected String value;

    // When left null, the operation attribute is not written at all.
    @XmlAttribute(name = "operation")
    protected OperationEnumeratedType operation;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // Returns null when the attribute was absent.
    public OperationEnumeratedType getOperation() {
        return operation;
    }

    public void setOperation(OperationEnumeratedType value) {
        this.operation = value;
    }
}
