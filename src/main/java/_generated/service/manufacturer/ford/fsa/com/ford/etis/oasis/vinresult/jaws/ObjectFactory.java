/*
 * Lets JAXB create FSA instances; FSAService lists this factory so that FSA is known to its
 * context.
 */
package _generated.service.manufacturer.ford.fsa.com.ford.etis.oasis.vinresult.jaws;

import javax.xml.bind.annotation.XmlRegistry;


@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public FSA createFSA() {
        return new FSA();
    }

}
