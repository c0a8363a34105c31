/**
 * Puts the elements of JAXB types in this package into one namespace, qualified.
 */
@XmlSchema(namespace = "http://ws-namespace.example/", elementFormDefault = XmlNsForm.QUALIFIED)
package de.pridanex.core.service.manufacturer.ag.birne.ws;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
