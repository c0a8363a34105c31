/**
 * Maps this package's XML elements into the SMS types namespace, with qualified local element
 * names.
 */
@XmlSchema(namespace = "http://pridanex.de/services/sms/types/", elementFormDefault = XmlNsForm.QUALIFIED)
package de.pridanex.services.sms.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
