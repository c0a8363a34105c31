/*
 * Empty JAXB registry for this package; with no create methods, it registers no classes or
 * elements.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.nmma.codelists;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

}
