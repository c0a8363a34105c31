/**
 * Qualifies all JAXB elements of the update request, response and entry types with one namespace.
 */
@XmlSchema(namespace = "http://pridanex.de/services/dmsupdates/types/", elementFormDefault = XmlNsForm.QUALIFIED)
package de.pridanex.services.dmsupdates.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
