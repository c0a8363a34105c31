package de.pridanex.core.license;

import de.pridanex.api.license.UserLicense;

/**
 * Lizenz für einen Benutzer der Kundenprogramme
 */
public class CustomerUserLicense implements UserLicense {
}
