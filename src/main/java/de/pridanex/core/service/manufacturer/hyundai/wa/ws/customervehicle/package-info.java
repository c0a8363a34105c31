/**
 * Binds the customer-vehicle classes to the service namespace and has their local XML elements
 * written namespace-qualified.
 */
@XmlSchema(namespace = "http://wa.dms.webservice", elementFormDefault = XmlNsForm.QUALIFIED)
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
