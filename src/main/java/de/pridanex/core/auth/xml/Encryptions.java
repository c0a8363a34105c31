package de.pridanex.core.auth.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Wie ein Passwort abgelegt ist: im Klartext oder als SHA-256-Hash (hexadezimal).
 */
@XmlType(name = "Encryptions")
@XmlEnum
public enum Encryptions {

    @XmlEnumValue("plain")
    PLAIN,
    @XmlEnumValue("sha256")
    SHA256;

}
