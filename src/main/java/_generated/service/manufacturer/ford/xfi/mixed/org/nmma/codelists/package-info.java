/**
 * Binds the package to its XML namespace, so every local element name is namespace-qualified.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.nmma.org/codelists", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.xfi.mixed.org.nmma.codelists;
