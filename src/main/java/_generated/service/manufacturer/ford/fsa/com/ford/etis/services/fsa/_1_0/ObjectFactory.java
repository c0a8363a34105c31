/*
 * Tells JAXB how to create FSAArray and the fault bean of this namespace, and how to wrap that
 * bean as the global fault element.
 */
package _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;


@XmlRegistry
public class ObjectFactory {

    private final static QName _VehicleNotFoundException_QNAME = new QName("http://www.ford.com/etis/services/fsa/1.0", "VehicleNotFoundException");

    public ObjectFactory() {
    }

    public FSAArray createFSAArray() {
        return new FSAArray();
    }

    /**
     * Creates an empty bean; the overload below wraps one as the fault element.
     */
    public VehicleNotFoundException createVehicleNotFoundException() {
        return new VehicleNotFoundException();
    }

    @XmlElementDecl(namespace = "http://www.ford.com/etis/services/fsa/1.0", name = "VehicleNotFoundException")
    public JAXBElement<VehicleNotFoundException> createVehicleNotFoundException(VehicleNotFoundException value) {
        // The null scope declares a global element; the runtime uses it to read the fault detail.
        return new JAXBElement<VehicleNotFoundException>(_VehicleNotFoundException_QNAME, VehicleNotFoundException.class, null, value);
    }

}
