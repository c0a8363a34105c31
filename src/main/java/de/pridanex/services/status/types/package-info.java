/**
 * Maps this package's XML elements into the status types namespace, with qualified local element
 * names.
 */
@XmlSchema(namespace = "http://pridanex.de/services/status/types/", elementFormDefault = XmlNsForm.QUALIFIED)
package de.pridanex.services.status.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
