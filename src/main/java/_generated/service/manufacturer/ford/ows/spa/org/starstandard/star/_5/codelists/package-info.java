/**
 * Places this package's types in the STAR/5 code-list namespace and writes local elements
 * namespace-qualified.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.starstandard.org/STAR/5/codelists", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.codelists;
