/*
 * JAXB uses this registry to create new, empty DMSEnhancement instances while unmarshalling.
 */
package _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.common;

import javax.xml.bind.annotation.XmlRegistry;


@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public DMSEnhancement createDMSEnhancement() {
        return new DMSEnhancement();
    }

}
