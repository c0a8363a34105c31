/*
 * Empty JAXB registry for the code-list package; its enums are bound without factory methods.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

}
