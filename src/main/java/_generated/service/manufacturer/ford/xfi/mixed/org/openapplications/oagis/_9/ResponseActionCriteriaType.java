/*
 * JAXB binding for a response criteria element whose only child is ChangeStatus; it is read
 * through the getter after unmarshalling.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseActionCriteriaType", propOrder = {"changeStatus"})
public class ResponseActionCriteriaType {

    // Null when the response has no ChangeStatus element.
    @XmlElement(name = "ChangeStatus")
    protected ChangeStatusType changeStatus;

    public ChangeStatusType getChangeStatus() {
        return changeStatus;
    }

}
