/*
 * Maps an element that holds any number of Expression children, each an ExpressionType, kept in
 * document order.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for GetType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetType", propOrder = {
    "expression"
})
public class GetType {

    @XmlElement(name = "Expression")
    protected List<ExpressionType> expression;

    public List<ExpressionType> getExpression() {
        // The list is created on the first call and returned live, so it is never null and
        // expressions are added by changing this list.
        if (expression == null) {
            expression = new ArrayList<ExpressionType>();
        }
        return this.expression;
    }
}
