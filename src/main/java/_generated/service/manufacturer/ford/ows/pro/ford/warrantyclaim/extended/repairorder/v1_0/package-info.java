/**
 * Places this package's types and local elements in the repair order extension namespace.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "urn:ford/WarrantyClaim/Extended/RepairOrder/v1.0", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.ows.pro.ford.warrantyclaim.extended.repairorder.v1_0;
