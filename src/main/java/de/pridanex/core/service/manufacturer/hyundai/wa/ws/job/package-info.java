/**
 * Puts all elements of this package's bound classes in one XML namespace, qualified.
 */
@XmlSchema(namespace = "http://wa.dms.webservice", elementFormDefault = XmlNsForm.QUALIFIED)
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
