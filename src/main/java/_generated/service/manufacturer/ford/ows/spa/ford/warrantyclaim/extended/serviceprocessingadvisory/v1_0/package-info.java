/**
 * Binds this package to the extended advisory namespace and requires namespace-qualified local
 * elements.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "urn:ford/WarrantyClaim/Extended/ServiceProcessingAdvisory/v1.0", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package _generated.service.manufacturer.ford.ows.spa.ford.warrantyclaim.extended.serviceprocessingadvisory.v1_0;
