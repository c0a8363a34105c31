/**
 * Places this package's JAXB elements, local ones included, in one qualified XML namespace.
 */
@XmlSchema(namespace = "http://pridanex.de/services/dmsserverupdates/types/", elementFormDefault = XmlNsForm.QUALIFIED)
package de.pridanex.services.dmsserverupdates.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
