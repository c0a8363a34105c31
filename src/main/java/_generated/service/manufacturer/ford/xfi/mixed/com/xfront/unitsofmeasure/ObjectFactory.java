/*
 * Empty JAXB registry: it declares no factory methods, so JAXB learns no classes or elements from
 * this package through it.
 */
package _generated.service.manufacturer.ford.xfi.mixed.com.xfront.unitsofmeasure;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

}
