/*
 * JAXB binding for a criteria element that holds zero or more ActionExpression children, read and
 * written directly through the field.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionCriteriaType", propOrder = {"actionExpression"})
public class ActionCriteriaType {

    @XmlElement(name = "ActionExpression")
    protected List<ActionExpressionType> actionExpression;

    // The list is created on the first call, so this never returns null. The list is live: adding
    // to it is the only way to attach expressions, because the class has no setter.
    public List<ActionExpressionType> getActionExpression() {
        if (actionExpression == null) {
            actionExpression = new ArrayList<ActionExpressionType>();
        }
        return this.actionExpression;
    }

}
