/**
 * Gemeinsame Typen aller Dienste (Anmeldedaten, Download-Informationen, Fehler).
 */
@XmlSchema(namespace = "http://pridanex.de/services/types/", elementFormDefault = XmlNsForm.QUALIFIED)
package de.pridanex.services.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
