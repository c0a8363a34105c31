/*
 * JAXB registry for this package's complex types. JAXBContext reads the create methods to find the
 * classes, and each method returns a new, empty instance.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * In the returned object, the list field stays null until getActionCriteria is first called.
     */
    public ProcessType createProcessType() {
        return new ProcessType();
    }

    public ActionCriteriaType createActionCriteriaType() {
        return new ActionCriteriaType();
    }

    public ActionExpressionType createActionExpressionType() {
        return new ActionExpressionType();
    }

    public ResponseActionCriteriaType createResponseActionCriteriaType() {
        return new ResponseActionCriteriaType();
    }

    public ChangeStatusType createChangeStatusType() {
        return new ChangeStatusType();
    }

}
