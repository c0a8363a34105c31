/**
 * Puts Contract, Offer and Success in this namespace and qualifies their child elements.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://tempuri.org/", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.fhdsales.org.tempuri;
