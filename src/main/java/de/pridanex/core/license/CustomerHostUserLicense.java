package de.pridanex.core.license;

import de.pridanex.api.license.UserLicense;

/**
 * Lizenz für einen Benutzer, der die Hostlizenz des Clients mitbenutzt
 */
public class CustomerHostUserLicense implements UserLicense {
}
