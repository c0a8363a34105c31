/**
 * Puts FSAArray and VehicleNotFoundException in this namespace with qualified local elements.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.ford.com/etis/services/fsa/1.0", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0;
