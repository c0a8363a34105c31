/**
 * Gives the package's types and elements the transport namespace by default and requires local
 * elements to be namespace-qualified.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.starstandards.org/webservices/2005/10/transport", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update;
