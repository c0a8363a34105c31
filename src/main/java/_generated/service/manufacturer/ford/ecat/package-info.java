/**
 * Qualified form puts child elements, not only roots, in this namespace.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://ecat.ford.com/DMSReferenceServer", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.ecat;
