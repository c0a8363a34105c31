/*
 * JAXB registry that supplies new, empty instances of the Users, UserEntry and Password binding
 * classes.
 */
package de.pridanex.core.auth.xml;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public Users createUsers() {
        return new Users();
    }

    public UserEntry createUserEntry() {
        return new UserEntry();
    }

    public Password createPassword() {
        return new Password();
    }

}
