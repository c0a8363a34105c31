package _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.unqualifieddatatypes._1;

import javax.xml.bind.annotation.XmlRegistry;


/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.unqualifieddatatypes._1 package.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public TextType createTextType() {
        return new TextType();
    }

    public CodeType createCodeType() {
        return new CodeType();
    }

    public IdentifierType createIdentifierType() {
        return new IdentifierType();
    }

}
