/**
 * Places all XML elements of these JAXB changelog types in one namespace, locally qualified.
 */
@XmlSchema(namespace = "http://www.bravania.de/changelog", elementFormDefault = XmlNsForm.QUALIFIED)
package de.pridanex.core.update.dms.xml.changelog;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
