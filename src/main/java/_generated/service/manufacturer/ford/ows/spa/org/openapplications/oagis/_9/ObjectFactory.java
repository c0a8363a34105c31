package _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9;

import javax.xml.bind.annotation.XmlRegistry;


/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9 package.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public GetType createGetType() {
        return new GetType();
    }

    public ExpressionType createExpressionType() {
        return new ExpressionType();
    }

}
