/**
 * Places this package's types in their namespace, with all local elements namespace-qualified.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.starstandard.org/STAR/5", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;
