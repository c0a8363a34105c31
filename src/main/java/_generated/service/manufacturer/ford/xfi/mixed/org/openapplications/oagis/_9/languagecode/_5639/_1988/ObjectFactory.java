/*
 * Empty JAXB registry; nothing in this package is created through factory methods.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.languagecode._5639._1988;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

}
