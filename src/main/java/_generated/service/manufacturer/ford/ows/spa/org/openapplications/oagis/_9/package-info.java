/**
 * Binds this package to its namespace, with namespace-qualified local elements.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.openapplications.org/oagis/9", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9;
