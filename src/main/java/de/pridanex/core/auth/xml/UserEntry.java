/*
 * JAXB binding of one user entry. With field access, the Password child element in the Users
 * namespace and the login, name and role attributes map onto the fields, which plain getters and
 * setters expose.
 */
package de.pridanex.core.auth.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Ein Benutzer: Attribute login, name und role, Kindelement Password.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"password"})
public class UserEntry {

    @XmlElement(name = "Password", namespace = "http://www.pridanex.de/core/Users", required = true)
    protected Password password;
    @XmlAttribute(name = "login", required = true)
    protected String login;
    // name and role are optional attributes and stay null when absent. Authentication then uses
    // the login as the display name and the guest role.
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "role")
    protected Role role;

    public Password getPassword() {
        return password;
    }

    public void setPassword(Password value) {
        this.password = value;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String value) {
        this.login = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role value) {
        this.role = value;
    }

}
