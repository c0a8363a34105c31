/**
 * Sets this package's XML namespace, and local element names are qualified by it.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.openapplications.org/oagis/9/unitcode/66411:2001", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unitcode._66411._2001;
