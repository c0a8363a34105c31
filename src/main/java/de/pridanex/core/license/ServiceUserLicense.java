package de.pridanex.core.license;

import de.pridanex.api.license.UserLicense;

/**
 * Lizenz für einen Servicebenutzer ($wF, %31)
 */
public class ServiceUserLicense implements UserLicense {
}
