/**
 * Qualified element form puts every element of these types in the customer types namespace.
 */
@XmlSchema(namespace = "http://pridanex.de/services/customer/types/", elementFormDefault = XmlNsForm.QUALIFIED)
package de.pridanex.services.customer.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
