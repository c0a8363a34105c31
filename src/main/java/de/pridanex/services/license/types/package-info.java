/**
 * License request and response elements, nested ones too, are read and written in this namespace.
 */
@XmlSchema(namespace = "http://pridanex.de/services/license/types/", elementFormDefault = XmlNsForm.QUALIFIED)
package de.pridanex.services.license.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
