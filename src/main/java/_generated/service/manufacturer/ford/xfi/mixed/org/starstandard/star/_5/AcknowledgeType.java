/*
 * JAXB binding for an acknowledgement block holding repeated ResponseCriteria. A status is read
 * through getResponseCriteria, then getChangeStatus, then getCode or getDescription.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ResponseActionCriteriaType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AcknowledgeType", propOrder = {"responseCriteria"})
public class AcknowledgeType {

    @XmlElement(name = "ResponseCriteria")
    protected List<ResponseActionCriteriaType> responseCriteria;

    // Lazily created, so an acknowledgement with no ResponseCriteria elements yields an empty
    // list, not null.
    public List<ResponseActionCriteriaType> getResponseCriteria() {
        if (responseCriteria == null) {
            responseCriteria = new ArrayList<ResponseActionCriteriaType>();
        }
        return this.responseCriteria;
    }

}
