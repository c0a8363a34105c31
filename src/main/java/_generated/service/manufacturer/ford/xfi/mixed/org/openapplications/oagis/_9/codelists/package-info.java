/**
 * Maps the codelists package to its namespace, with child elements namespace-qualified.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.openapplications.org/oagis/9/codelists", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.codelists;
