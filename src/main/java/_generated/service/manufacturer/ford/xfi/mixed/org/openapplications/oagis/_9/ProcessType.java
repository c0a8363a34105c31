/*
 * JAXB binding for a process element wrapping a repeated ActionCriteria list; each entry in turn
 * holds ActionExpression items.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessType", propOrder = {"actionCriteria"})
public class ProcessType {

    @XmlElement(name = "ActionCriteria")
    protected List<ActionCriteriaType> actionCriteria;

    // Creates the backing list lazily and returns it live. Each item marshals as one
    // ActionCriteria element, so an empty list writes none.
    public List<ActionCriteriaType> getActionCriteria() {
        if (actionCriteria == null) {
            actionCriteria = new ArrayList<ActionCriteriaType>();
        }
        return this.actionCriteria;
    }

}
