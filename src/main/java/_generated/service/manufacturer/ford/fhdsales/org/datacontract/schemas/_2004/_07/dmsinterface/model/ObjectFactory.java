/*
 * JAXB uses this registry to create new HeaderType instances, whose dealer code is initially null.
 */
package _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.model;

import javax.xml.bind.annotation.XmlRegistry;


@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public HeaderType createHeaderType() {
        return new HeaderType();
    }

}
