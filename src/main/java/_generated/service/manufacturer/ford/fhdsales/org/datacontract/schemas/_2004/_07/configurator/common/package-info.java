/**
 * Elements of the types in this package are qualified with the Configurator.Common namespace.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://schemas.datacontract.org/2004/07/Configurator.Common", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.common;
