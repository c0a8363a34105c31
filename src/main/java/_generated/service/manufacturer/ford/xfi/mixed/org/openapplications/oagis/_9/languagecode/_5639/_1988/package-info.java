/**
 * Binds the package to its namespace, with elementFormDefault set to QUALIFIED.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.openapplications.org/oagis/9/languagecode/5639:1988", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.languagecode._5639._1988;
