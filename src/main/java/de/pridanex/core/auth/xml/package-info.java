/**
 * Sets the default XML namespace for every binding in this package.
 */
@XmlSchema(namespace = "http://www.pridanex.de/core/Users")
package de.pridanex.core.auth.xml;

import javax.xml.bind.annotation.XmlSchema;
