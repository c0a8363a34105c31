/**
 * Gives FSA this namespace, which is separate from the one used by FSAArray and FSAService.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://jaws.vinresult.oasis.etis.ford.com/", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.fsa.com.ford.etis.oasis.vinresult.jaws;
