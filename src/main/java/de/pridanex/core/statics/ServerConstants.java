/*
 * Holds version and build numbers for the server, its API and the bundled DMS, plus vendor contact
 * details.
 */
package de.pridanex.core.statics;

import de.pridanex.api.plugin.Version;

public class ServerConstants
{

    // Server Version: X.Y.Z -> X: Hauptversion; Y: Release; Z: Revision
    public static final Version VERSION = Version.parseString("2.2.0");

    // Build-Nummer
    public static int BUILD = 0;

    /**
     * Upgrade levels for the server properties and the server configuration.
     */
    public static final int ServerPropertiesUpgradeVersion = 11;
    public static final int ServerConfigurationUpgradeVersion = 3;

    public static final Version API_VERSION = Version.parseString("1.0");
    /**
     * Like BUILD, this is non-final and starts at 0, so it can be assigned at runtime.
     */
    public static int API_BUILD = 0;

    public static final String DMS_NAME = "kfz3000";

    public static final Version DMS_VERSION = Version.parseString("7.5.1");

    public static final String VENDOR = "Beispiel Software GmbH";
    public static final String VENDOR_MAIL = "info@beispiel-software.example";
    public static final String VENDOR_PHONE = "+49 000 0000-0";
    public static final String VENDOR_FAX = "+49 000 0000-90";
    public static final String VENDOR_WEB = "http://www.beispiel-software.example";
}
