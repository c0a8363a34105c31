/*
 * JAXB root element Users holding any number of UserEntry child elements in the users namespace,
 * in document order.
 */
package de.pridanex.core.auth.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"userEntry"})
@XmlRootElement(name = "Users")
public class Users {

    @XmlElement(name = "UserEntry", namespace = "http://www.pridanex.de/core/Users")
    protected List<UserEntry> userEntry;

    // The list is created on first access and returned live, so callers add entries to it
    // directly; no setter exists.
    public List<UserEntry> getUserEntry() {
        if (userEntry == null) {
            userEntry = new ArrayList<UserEntry>();
        }
        return this.userEntry;
    }

}
