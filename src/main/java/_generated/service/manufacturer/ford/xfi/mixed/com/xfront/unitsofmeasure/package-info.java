/**
 * Puts this package in its XML namespace, and elementFormDefault QUALIFIED places local child
 * elements in that namespace as well.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.xfront.com/UnitsOfMeasure", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.xfi.mixed.com.xfront.unitsofmeasure;
